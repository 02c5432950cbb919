/*
 * Stand-in for the reading engine: a place in a book that the reader marked.
 */
package com.mirotro.reader.library;

public final class Bookmark {
	public final String BookPath;
	public final String Text;
	public final long Position;

	public Bookmark(String bookPath, String text, long position) {
		BookPath = bookPath;
		Text = text;
		Position = position;
	}

	public void save() {
		BooksDatabase.Instance().saveBookmark(this);
	}
}
