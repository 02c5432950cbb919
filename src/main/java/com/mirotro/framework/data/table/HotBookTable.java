/*
 * Defines the hotbooks table, which holds required bookid and name pairs under an autoincrement
 * _ID, and turns one cursor row into a DHotBook.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DHotBook;

/**
 * 热门书籍的数据库操作类
 * 
 */
public class HotBookTable implements BaseColumns {
	public static final String TAG = "HotBookTable";
	public static final String TABLE_NAME = "hotbooks";

	public static final String FIELD_BOOK_BOOKID = "bookid";
	public static final String FIELD_BOOK_NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "
			+ FIELD_BOOK_BOOKID + " int not null," + FIELD_BOOK_NAME
			+ "  text not null" + ")";

	public static final String[] TABLE_COLUMNS = new String[] { _ID,
			FIELD_BOOK_BOOKID, FIELD_BOOK_NAME };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Reads by column name, so the query must include all three TABLE_COLUMNS names and the cursor
	 * must sit on a row; the order of the reads has no effect.
	 */
	public static DHotBook parseCursor(Cursor c) {
		DHotBook data = new DHotBook();
		data.bookid = c.getInt(c.getColumnIndex(FIELD_BOOK_BOOKID));
		data.id = c.getInt(c.getColumnIndex(_ID));
		data.name = c.getString(c.getColumnIndex(FIELD_BOOK_NAME));
		return data;
	}

}
