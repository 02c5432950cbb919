/*
 * Stand-in for the reading engine: an action of the reader application.
 */
package com.mirotro.reader.reader;

import com.mirotro.zlibrary.core.application.ZLApplication;

public abstract class FBAction extends ZLApplication.ZLAction {
	protected final FBReaderApp Reader;

	public FBAction(FBReaderApp fbreader) {
		Reader = fbreader;
	}
}
