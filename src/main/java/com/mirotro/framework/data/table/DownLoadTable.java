/*
 * Defines the download table and maps each row into a DDownLoadTask. A task row carries the
 * resource URL, name and save path, its total and downloaded lengths, a status, an error code, an
 * author, an image, a bookid and a downid, and no column is required. parseCursor reads a
 * positioned cursor back by column name, and TABLE_COLUMNS lists the full projection it needs.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DDownLoadTask;

/**
 * 下载数据库操作类
 * 
 */
public class DownLoadTable implements BaseColumns {

	public static final String TAG = "DownLoadTable";
	public static final String TABLE_NAME = "download";

	public static final String FIELD_RES_URL = "res_url";

	public static final String FIELD_RES_NAME = "res_name";

	public static final String FIELD_RES_SAVE_PATH = "res_save_path";

	public static final String FIELD_RES_LENGTH = "res_length";

	public static final String FIELD_RES_DOWNLOAD_LEN = "res_download_len";

	public static final String FIELD_RES_STATUS = "res_status";

	public static final String FIELD_RES_ERR_CODE = "res_err_code";

	public static final String FIELD_RES_AUTHOR = "res_author";

	public static final String FIELD_RES_IMAGE = "res_image";

	public static final String FIELD_RES_BOOKID = "res_bookid";

	public static final String FIELD_RES_DOWNID = "res_downid";

	/**
	 * Every column after _ID may be null. res_length, res_download_len, res_status and
	 * res_err_code default to 0 when an insert leaves them out, so such a task starts with zero
	 * lengths, status 0 and error code 0.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ FIELD_RES_URL + " text ,"

			+ FIELD_RES_NAME + " text  ,"

			+ FIELD_RES_SAVE_PATH + " text ,"

			+ FIELD_RES_LENGTH + " long default 0," +

			FIELD_RES_DOWNLOAD_LEN + " long default 0," +

			FIELD_RES_STATUS + " int default 0 ," +

			FIELD_RES_ERR_CODE + " int   default 0 ,"

			+ FIELD_RES_AUTHOR + " text  , " +

			FIELD_RES_IMAGE + " text ," +

			FIELD_RES_BOOKID + " int ," +

			FIELD_RES_DOWNID + " int " +

			")";

	public static final String[] TABLE_COLUMNS = new String[] { _ID, FIELD_RES_URL,
			FIELD_RES_NAME, FIELD_RES_SAVE_PATH, FIELD_RES_LENGTH,
			FIELD_RES_DOWNLOAD_LEN, FIELD_RES_STATUS, FIELD_RES_ERR_CODE,
			FIELD_RES_AUTHOR, FIELD_RES_IMAGE, FIELD_RES_BOOKID, FIELD_RES_DOWNID };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Each value is fetched by name from the current row. The caller must move the cursor first,
	 * for example with moveToFirst or moveToNext, and must query with TABLE_COLUMNS or a wider
	 * projection.
	 */
	public static DDownLoadTask parseCursor(Cursor c) {
		DDownLoadTask data = new DDownLoadTask();
		data.id = c.getLong(c.getColumnIndex(_ID));
		data.res_url = c.getString(c.getColumnIndex(FIELD_RES_URL));
		data.res_name = c.getString(c.getColumnIndex(FIELD_RES_NAME));
		data.res_save_path = c.getString(c.getColumnIndex(FIELD_RES_SAVE_PATH));
		data.res_length = c.getInt(c.getColumnIndex(FIELD_RES_LENGTH));
		data.res_download_len = c.getInt(c.getColumnIndex(FIELD_RES_DOWNLOAD_LEN));
		data.res_status = c.getInt(c.getColumnIndex(FIELD_RES_STATUS));
		data.res_err_code = c.getInt(c.getColumnIndex(FIELD_RES_ERR_CODE));

		data.res_author = c.getString(c.getColumnIndex(FIELD_RES_AUTHOR));
		data.res_image = c.getString(c.getColumnIndex(FIELD_RES_IMAGE));
		data.res_bookid = c.getInt(c.getColumnIndex(FIELD_RES_BOOKID));
		data.res_downid = c.getInt(c.getColumnIndex(FIELD_RES_DOWNID));
		return data;
	}

}
