/*
 * Stand-in for the reading engine: a book of the library, a plain text or epub file.
 */
package com.mirotro.reader.library;

import com.mirotro.zlibrary.core.filesystem.ZLFile;

public class Book {
	public final ZLFile File;
	private long myId;
	private String myTitle;
	private String myEncoding;

	Book(long id, ZLFile file, String title, String encoding) {
		myId = id;
		File = file;
		myTitle = title;
		myEncoding = encoding;
	}

	/**
	 * The book of a .txt or .epub file, from the library when it is there; null for another file.
	 */
	public static Book getByFile(ZLFile bookFile) {
		if (bookFile == null || !bookFile.exists()) {
			return null;
		}
		final String extension = bookFile.getExtension();
		if (!"txt".equals(extension) && !"epub".equals(extension)) {
			return null;
		}
		final Book book = BooksDatabase.Instance().loadBookByPath(bookFile.getPath());
		if (book != null) {
			return book;
		}
		final String name = bookFile.getShortName();
		return new Book(-1, bookFile, name.substring(0, name.length() - extension.length() - 1), "GBK");
	}

	public long getId() {
		return myId;
	}

	public String getTitle() {
		return myTitle;
	}

	public String getEncoding() {
		return myEncoding;
	}

	public void save() {
		if (myId == -1) {
			myId = BooksDatabase.Instance().saveBook(File.getPath(), myTitle, myEncoding);
		}
	}

	public void insertIntoBookList() {
		save();
		BooksDatabase.Instance().insertIntoBookList(myId);
	}
}
