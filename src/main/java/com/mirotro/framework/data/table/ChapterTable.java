/*
 * Defines the chapter table and maps a row to a DChapter. Each row carries a shelf_id, a file
 * path, a chapter name and a start point and percent. Only shelf_id is required, and start_point
 * defaults to 0 when an insert leaves it out.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DChapter;

/**
 * 章节的数据库操作类
 * 
 */
public class ChapterTable implements BaseColumns {

	public static final String TAG = "ChapterTable";
	public static final String TABLE_NAME = "chapter";

	public static final String FIELD_CHAPTER_SHELF_ID = "shelf_id";
	public static final String FIELD_CHAPTER_FILE_PATH = "file_path";
	public static final String FIELD_CHAPTER_CHAPTER_NAME = "chapter_name";
	public static final String FIELD_CHAPTER_START_POINT = "start_point";
	public static final String FIELD_CHAPTER_START_PERCENT = "start_percent";

	/**
	 * start_point uses the type word long, which SQLite gives numeric affinity, so an inserted
	 * whole number is stored as an integer and read back with getLong.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ FIELD_CHAPTER_SHELF_ID + " int not null,"

			+ FIELD_CHAPTER_FILE_PATH + " text ,"

			+ FIELD_CHAPTER_CHAPTER_NAME + " text ,"

			+ FIELD_CHAPTER_START_POINT + " long default 0  ,"

			+ FIELD_CHAPTER_START_PERCENT + " text " + ")";

	public static final String[] TABLE_COLUMNS = new String[] { _ID,
			FIELD_CHAPTER_SHELF_ID, FIELD_CHAPTER_FILE_PATH,
			FIELD_CHAPTER_CHAPTER_NAME, FIELD_CHAPTER_START_POINT,
			FIELD_CHAPTER_START_PERCENT, };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Reads a positioned cursor by column name; a row inserted without start_point reads back 0
	 * from the column default.
	 */
	public static DChapter parseCursor(Cursor c) {
		DChapter data = new DChapter();
		data.id = c.getInt(c.getColumnIndex(_ID));
		data.shelf_id = c.getInt(c.getColumnIndex(FIELD_CHAPTER_SHELF_ID));
		data.file_path = c.getString(c.getColumnIndex(FIELD_CHAPTER_FILE_PATH));
		data.chapter_name = c.getString(c
				.getColumnIndex(FIELD_CHAPTER_CHAPTER_NAME));
		data.start_point = c.getLong(c
				.getColumnIndex(FIELD_CHAPTER_START_POINT));
		data.start_percent = c.getString(c
				.getColumnIndex(FIELD_CHAPTER_START_PERCENT));
		return data;
	}

}
