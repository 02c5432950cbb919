/*
 * Stand-in for the reading engine: the reader application for one book file.
 */
package com.mirotro.reader.reader;

import com.mirotro.reader.library.Bookmark;
import com.mirotro.zlibrary.core.application.ZLApplication;

public final class FBReaderApp extends ZLApplication {
	public final String BookPath;
	private final ColorProfile myColorProfile = new ColorProfile();

	public FBReaderApp(String bookPath) {
		BookPath = bookPath;
	}

	public ColorProfile getColorProfile() {
		return myColorProfile;
	}

	public void clearTextCaches() {
		getViewWidget().reset();
	}

	/**
	 * A bookmark at the current place, its text the first maxLength characters there.
	 */
	public Bookmark addBookmark(int maxLength, boolean visible) {
		return new Bookmark(BookPath, "", 0);
	}
}
