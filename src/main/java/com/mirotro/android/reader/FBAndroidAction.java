/*
 * Base for reader actions that also need the hosting ReaderActivity, kept in BaseActivity next to
 * the FBReaderApp given to FBAction.
 */
package com.mirotro.android.reader;

import com.mirotro.reader.reader.FBAction;
import com.mirotro.reader.reader.FBReaderApp;

abstract class FBAndroidAction extends FBAction {
	protected final ReaderActivity BaseActivity;

	FBAndroidAction(ReaderActivity baseActivity, FBReaderApp fbreader) {
		super(fbreader);
		BaseActivity = baseActivity;
	}
}
