/*
 * Stand-in for the reading engine: its library of books, as the engine's classes see it.
 */
package com.mirotro.reader.library;

import com.mirotro.zlibrary.core.filesystem.ZLFile;

public abstract class BooksDatabase {
	private static BooksDatabase ourInstance;

	public static BooksDatabase Instance() {
		return ourInstance;
	}

	protected BooksDatabase() {
		ourInstance = this;
	}

	protected static Book newBook(long id, ZLFile file, String title, String encoding) {
		return new Book(id, file, title, encoding);
	}

	protected abstract Book loadBookByPath(String path);

	protected abstract long saveBook(String path, String title, String encoding);

	protected abstract void insertIntoBookList(long bookId);

	protected abstract void saveBookmark(Bookmark bookmark);
}
