/*
 * Defines the hotauthor table, which stores only an autoincrement _ID and a required name, and
 * maps one row to a DHotAuthor.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DHotAuthor;

public class HotAuthorTable implements BaseColumns {
	public static final String TAG = "HotAuthorTable";
	public static final String TABLE_NAME = "hotauthor";
	public static final String FIELD_AUTHOR_NAME = "name";
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, " +
			FIELD_AUTHOR_NAME + " text not null" + ")";

	public static final String[] TABLE_COLUMNS = new String[] { _ID,
			FIELD_AUTHOR_NAME, };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Expects the cursor on a row that includes both _ID and name; each value is found by its
	 * column name.
	 */
	public static DHotAuthor parseCursor(Cursor c) {
		DHotAuthor data = new DHotAuthor();
		data.id = c.getInt(c.getColumnIndex(_ID));
		data.name = c.getString(c.getColumnIndex(FIELD_AUTHOR_NAME));
		return data;
	}
}
