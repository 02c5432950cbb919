/*
 * Defines the bookmark table and maps its rows to DBookMark. Each row carries a shelfid, a name
 * and a start position, plus an optional percent text and an optional createdate text; parseCursor
 * reads a positioned cursor back into the model by column name.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DBookMark;

/**
 * 数据操作书签的函数类
 * 
 */
public class BookMarkTable implements BaseColumns {
	public static final String TAG = "BookMark";
	public static final String TABLE_NAME = "bookmark";

	public static final String FIELD_BOOK_MARK_SHELF_ID = "shelfid";
	public static final String FIELD_BOOK_MARK_NAME = "name";
	public static final String FIELD_BOOK_MARK_START_POSITION = "startposition";

	public static final String FIELD_BOOK_MARK_PERCENT = "percent";

	public static final String FIELD_BOOK_MARK_CREATEDATE = "createdate";

	/**
	 * Only shelfid, name and startposition are not null, so percent and createdate may be left out
	 * on insert. SQLite gives the declared type long numeric affinity, so whole-number positions
	 * are stored as integers.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ FIELD_BOOK_MARK_SHELF_ID + " int not null,"

			+ FIELD_BOOK_MARK_NAME + " text  not "

			+ " null," + FIELD_BOOK_MARK_START_POSITION + " "

			+ " long not " + "null " + " ," + FIELD_BOOK_MARK_PERCENT

			+ " text ," + FIELD_BOOK_MARK_CREATEDATE + " text " + ")";

	public static final String[] TABLE_COLUMNS = new String[] { _ID, FIELD_BOOK_MARK_SHELF_ID,
			FIELD_BOOK_MARK_NAME, FIELD_BOOK_MARK_START_POSITION,
			FIELD_BOOK_MARK_PERCENT, FIELD_BOOK_MARK_CREATEDATE, };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Expects a cursor on a row that has every TABLE_COLUMNS name. id, shelfid and startposition
	 * are read with getLong, so values beyond int range are kept whole.
	 */
	public static DBookMark parseCursor(Cursor c) {
		DBookMark data = new DBookMark();
		data.id = c.getLong(c.getColumnIndex(_ID));
		data.name = c.getString(c.getColumnIndex(FIELD_BOOK_MARK_NAME));
		data.percent = c.getString(c.getColumnIndex(FIELD_BOOK_MARK_PERCENT));
		data.shelfid = c.getLong(c.getColumnIndex(FIELD_BOOK_MARK_SHELF_ID));
		data.startposition = c.getLong(c
				.getColumnIndex(FIELD_BOOK_MARK_START_POSITION));
		data.createdate = c.getString(c.getColumnIndex(FIELD_BOOK_MARK_CREATEDATE));
		return data;
	}

}
