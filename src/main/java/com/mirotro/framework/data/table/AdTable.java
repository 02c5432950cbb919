/*
 * Holds the SQL schema and column names for the ad table and turns one cursor row into a DAd.
 * CREATE_TABLE and DROP_TABLE create and remove the table, and TABLE_COLUMNS lists every column a
 * query must return for parseCursor to find each field.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DAd;

/**
 * 广告的数据库操作类
 * 
 */
public class AdTable implements BaseColumns {
	public static final String TAG = "AdTable";
	public static final String TABLE_NAME = "ad";

	public static final String FIELD_AD_ALBUMID = "albumid";
	public static final String FIELD_AD_IMGURL = "imgurl";
	public static final String FIELD_AD_NAME = "name";

	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ FIELD_AD_ALBUMID + " int not null,"

			+ FIELD_AD_IMGURL + " text not null,"

			+ FIELD_AD_NAME + " text not null" + ")";


	public static final String[] TABLE_COLUMNS = new String[] { _ID, FIELD_AD_ALBUMID, FIELD_AD_IMGURL,
			FIELD_AD_NAME, };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Reads the row the cursor currently sits on. Each field is looked up by column name, so
	 * column order does not matter, but getColumnIndex gives -1 for a column the query did not
	 * select.
	 */
	public static DAd parseCursor(Cursor c) {
		DAd data = new DAd();
		data.id = c.getInt(c.getColumnIndex(_ID));
		data.albumid = c.getInt(c.getColumnIndex(FIELD_AD_ALBUMID));
		data.imgurl = c.getString(c.getColumnIndex(FIELD_AD_IMGURL));
		data.name = c.getString(c.getColumnIndex(FIELD_AD_NAME));
		return data;
	}

}
