/*
 * Stand-in for the reading engine: the reader application for one book file, which it holds as
 * one decoded text; the reading position is a character offset in that text.
 */
package com.mirotro.reader.reader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import com.mirotro.reader.library.Bookmark;
import com.mirotro.zlibrary.core.application.ZLApplication;
import com.mirotro.zlibrary.core.filesystem.ZLFile;

public final class FBReaderApp extends ZLApplication {
	public final String BookPath;
	private final ColorProfile myColorProfile = new ColorProfile();
	private String myText = "";
	private int myPosition;

	public FBReaderApp(String bookPath) {
		BookPath = bookPath;
	}

	/**
	 * Reads the whole file in the given encoding; false when it can't be read.
	 */
	public boolean openBook(String encoding) {
		final ZLFile file = ZLFile.createFileByPath(BookPath);
		if (file == null) {
			return false;
		}
		try {
			final InputStream in = file.getInputStream();
			try {
				final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				final byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					bytes.write(buffer, 0, n);
				}
				myText = new String(bytes.toByteArray(), encoding).replace("\r\n", "\n").replace('\r', '\n');
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return false;
		}
		myPosition = 0;
		return true;
	}

	public String getText() {
		return myText;
	}

	public int getPosition() {
		return myPosition;
	}

	/**
	 * Moves to the offset without redrawing; the widget does that when it turns a page.
	 */
	public void setPosition(int position) {
		myPosition = Math.max(0, Math.min(myText.length(), position));
	}

	/**
	 * Moves to the offset and shows the page that starts there.
	 */
	public void gotoPosition(int position) {
		setPosition(position);
		getViewWidget().reset();
		getViewWidget().repaint();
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
		final String text = myText.substring(myPosition, Math.min(myText.length(), myPosition + maxLength));
		return new Bookmark(BookPath, text, myPosition);
	}
}
