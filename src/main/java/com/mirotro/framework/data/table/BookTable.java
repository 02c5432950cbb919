/*
 * Defines the book table and converts one row into a DBook. bookid and name are required on
 * insert, while image, author, tags and intro may be null; parseCursor reads all seven columns by
 * name from a positioned cursor.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DBook;

/**
 * 每本书的数据库操作的类
 * 
 */
public class BookTable implements BaseColumns {
	public static final String TAG = "BookTable";
	public static final String TABLE_NAME = "book";

	public static final String FIELD_BOOK_BOOKID = "bookid";
	public static final String FIELD_BOOK_NAME = "name";
	public static final String FIELD_BOOK_IMAGE = "image";
	public static final String FIELD_BOOK_AUTHOR = "author";
	public static final String FIELD_BOOK_TAGS = "tags";
	public static final String FIELD_BOOK_INTRO = "intro";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ FIELD_BOOK_BOOKID + " int not null,"

			+ FIELD_BOOK_NAME + " text not null,"

			+ FIELD_BOOK_IMAGE + " text  null,"

			+ FIELD_BOOK_AUTHOR + " text   null,"

			+ FIELD_BOOK_TAGS + " text  null,"

			+ FIELD_BOOK_INTRO + "  text  null" + ")";

	/**
	 * The order here differs from CREATE_TABLE, with intro before tags. This does no harm because
	 * parseCursor looks each column up by name rather than by position.
	 */
	public static final String[] TABLE_COLUMNS = new String[] { _ID, FIELD_BOOK_BOOKID,
			FIELD_BOOK_NAME, FIELD_BOOK_IMAGE, FIELD_BOOK_AUTHOR,
			FIELD_BOOK_INTRO, FIELD_BOOK_TAGS };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * The result holds only what the cursor row holds, and the order of the reads has no effect
	 * because each one uses its own column index.
	 */
	public static DBook parseCursor(Cursor c) {
		DBook data = new DBook();
		data.author = c.getString(c.getColumnIndex(FIELD_BOOK_AUTHOR));
		data.bookid = c.getInt(c.getColumnIndex(FIELD_BOOK_BOOKID));
		data.id = c.getInt(c.getColumnIndex(_ID));
		data.image = c.getString(c.getColumnIndex(FIELD_BOOK_IMAGE));
		data.name = c.getString(c.getColumnIndex(FIELD_BOOK_NAME));
		data.tags = c.getString(c.getColumnIndex(FIELD_BOOK_TAGS));
		data.intro = c.getString(c.getColumnIndex(FIELD_BOOK_INTRO));
		return data;

	}

}
