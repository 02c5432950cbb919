/*
 * Stand-in for the reading engine: its library of books, kept in the SQLite file books.db.
 */
package com.mirotro.android.reader.library;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirotro.reader.library.Book;
import com.mirotro.reader.library.Bookmark;
import com.mirotro.reader.library.BooksDatabase;
import com.mirotro.zlibrary.core.filesystem.ZLFile;

public final class SQLiteBooksDatabase extends BooksDatabase {
	private final SQLiteDatabase myDatabase;

	public SQLiteBooksDatabase(Context context, String instanceId) {
		myDatabase = context.openOrCreateDatabase("books.db", Context.MODE_PRIVATE, null);
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS Books(book_id INTEGER PRIMARY KEY, path TEXT UNIQUE NOT NULL, file_name TEXT NOT NULL, title TEXT, encoding TEXT)");
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS BookList(book_id INTEGER PRIMARY KEY REFERENCES Books(book_id))");
		myDatabase.execSQL("CREATE TABLE IF NOT EXISTS Bookmarks(bookmark_id INTEGER PRIMARY KEY, path TEXT NOT NULL, text TEXT, position INTEGER NOT NULL, creation_time INTEGER NOT NULL)");
	}

	@Override
	protected Book loadBookByPath(String path) {
		final Cursor cursor = myDatabase.rawQuery("SELECT book_id, title, encoding FROM Books WHERE path = ?", new String[] { path });
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			return newBook(cursor.getLong(0), ZLFile.createFileByPath(path), cursor.getString(1), cursor.getString(2));
		} finally {
			cursor.close();
		}
	}

	@Override
	protected long saveBook(String path, String title, String encoding) {
		final ContentValues values = new ContentValues();
		values.put("path", path);
		values.put("file_name", ZLFile.createFileByPath(path).getShortName());
		values.put("title", title);
		values.put("encoding", encoding);
		return myDatabase.insert("Books", null, values);
	}

	@Override
	protected void insertIntoBookList(long bookId) {
		final ContentValues values = new ContentValues();
		values.put("book_id", bookId);
		myDatabase.insertWithOnConflict("BookList", null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	@Override
	protected void saveBookmark(Bookmark bookmark) {
		final ContentValues values = new ContentValues();
		values.put("path", bookmark.BookPath);
		values.put("text", bookmark.Text);
		values.put("position", bookmark.Position);
		values.put("creation_time", System.currentTimeMillis());
		myDatabase.insert("Bookmarks", null, values);
	}

	/**
	 * Forgets every book whose file has this name, wherever it lies, and its bookmarks.
	 */
	public void deleteFromFile(String fileName) {
		final String[] args = new String[] { fileName };
		myDatabase.execSQL("DELETE FROM Bookmarks WHERE path IN (SELECT path FROM Books WHERE file_name = ?)", args);
		myDatabase.execSQL("DELETE FROM BookList WHERE book_id IN (SELECT book_id FROM Books WHERE file_name = ?)", args);
		myDatabase.delete("Books", "file_name = ?", args);
	}
}
