/*
 * Defines the album table's schema and column names and maps a cursor row to a DAlbum. All four
 * data columns are declared not null, so an insert must supply albumid, total, imgurl and name;
 * parseCursor reads them back by name.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DAlbum;

/**
 * 相册的数据操作的类
 * 
 */
public class AlbumTable implements BaseColumns {

	public static final String TAG = "AlbumTable";
	public static final String TABLE_NAME = "album";

	public static final String FIELD_ALBUM_ALBUMID = "albumid";
	// 相册的数量
	public static final String FIELD_ALBUM_TOTAL = "total";
	/**
	 * The column is named imgurl even though the constant says IMAGE; parseCursor stores its value
	 * in DAlbum.imgurl.
	 */
	public static final String FIELD_ALBUM_IMAGE = "imgurl";
	public static final String FIELD_ALBUM_NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ FIELD_ALBUM_ALBUMID + " int not null,"

			+ FIELD_ALBUM_TOTAL + " int not null,"

			+ FIELD_ALBUM_IMAGE + " text not null,"

			+ FIELD_ALBUM_NAME + " text not "

			+ " null)";

	public static final String[] TABLE_COLUMNS = new String[] { _ID, FIELD_ALBUM_ALBUMID,
			FIELD_ALBUM_TOTAL, FIELD_ALBUM_IMAGE, FIELD_ALBUM_NAME };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * The cursor must be positioned on a row and include every name in TABLE_COLUMNS; lookups are
	 * by name, so any column order in the query works.
	 */
	public static DAlbum parseCursor(Cursor c) {
		DAlbum data = new DAlbum();
		data.id = c.getInt(c.getColumnIndex(_ID));
		data.albumid = c.getInt(c.getColumnIndex(FIELD_ALBUM_ALBUMID));
		data.imgurl = c.getString(c.getColumnIndex(FIELD_ALBUM_IMAGE));
		data.name = c.getString(c.getColumnIndex(FIELD_ALBUM_NAME));
		data.total = c.getInt(c.getColumnIndex(FIELD_ALBUM_TOTAL));
		return data;
	}

}
