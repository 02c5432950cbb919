/*
 * Defines the plugin table, whose columns match the fields of DPlugin, and reads a row back into
 * that model. DPlugin.getContentValues writes rows using these column constants and parseCursor
 * reverses the mapping. A field added on one side therefore has to be added to the constants,
 * CREATE_TABLE, TABLE_COLUMNS and both methods together.
 */
package com.mirotro.framework.data.table;

import android.database.Cursor;
import android.provider.BaseColumns;

import com.mirotro.framework.data.model.DPlugin;

/**
 * plugin 插件下载数据库表信息
 * 
 */
public class PluginTable implements BaseColumns {

	public static final String TAG = "PluginTable";
	public static final String TABLE_NAME = "plugin";

	public static final String PLUGIN_TYPE = "plugin_type";
	public static final String PLUGIN_NAME = "plugin_name";
	public static final String PLUGIN_VERSION = "plugin_version";
	public static final String PLUGIN_INFO = "plugin_info";
	public static final String PLUGIN_SIZE = "plugin_size";
	public static final String PLUGIN_ICON = "plugin_icon";
	public static final String PLUGIN_IMAGE = "plugin_image";
	public static final String PLUGIN_DOWN_URL = "plugin_down_url";
	public static final String PLUGIN_DOWN_STATUS = "plugin_down_status";
	public static final String PLUGIN_DOWN_PATH = "plugin_down_path";

	/**
	 * All columns after _ID may be null. plugin_type and plugin_down_status default to 0, and
	 * plugin_version defaults to 1, when an insert leaves them out.
	 */
	public static final String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME
			+ " (" + _ID + " integer primary key " + " autoincrement, "

			+ PLUGIN_TYPE + " int default 0," +

			PLUGIN_NAME + " text  ," +

			PLUGIN_VERSION + " int default 1 ," +

			PLUGIN_INFO + " text ," +

			PLUGIN_SIZE + " text ," +

			PLUGIN_ICON + " text  ," +

			PLUGIN_IMAGE + " text  ," +

			PLUGIN_DOWN_URL + " text ," +

			PLUGIN_DOWN_STATUS + " int   default 0 , " +

			PLUGIN_DOWN_PATH + " text " +

			")";

	public static final String[] TABLE_COLUMNS = new String[] { _ID, PLUGIN_TYPE,
			PLUGIN_NAME, PLUGIN_VERSION, PLUGIN_INFO, PLUGIN_SIZE, PLUGIN_ICON,
			PLUGIN_IMAGE, PLUGIN_DOWN_URL, PLUGIN_DOWN_STATUS, PLUGIN_DOWN_PATH };

	public static final String DROP_TABLE = "DROP TABLE " + TABLE_NAME;

	/**
	 * Fills every DPlugin field, id included, from a positioned cursor, looking each value up by
	 * name. plugin_version is read with getString, so a stored default of 1 comes back as the text
	 * "1".
	 */
	public static DPlugin parseCursor(Cursor c) {
		DPlugin data = new DPlugin();
		data.id = c.getLong(c.getColumnIndex(_ID));
		data.down_path = c.getString(c.getColumnIndex(PLUGIN_DOWN_PATH));
		data.down_status = c.getInt(c.getColumnIndex(PLUGIN_DOWN_STATUS));
		data.down_url = c.getString(c.getColumnIndex(PLUGIN_DOWN_URL));
		data.icon = c.getString(c.getColumnIndex(PLUGIN_ICON));
		data.image = c.getString(c.getColumnIndex(PLUGIN_IMAGE));
		data.info = c.getString(c.getColumnIndex(PLUGIN_INFO));
		data.name = c.getString(c.getColumnIndex(PLUGIN_NAME));
		data.size = c.getString(c.getColumnIndex(PLUGIN_SIZE));
		data.type = c.getInt(c.getColumnIndex(PLUGIN_TYPE));
		data.version = c.getString(c.getColumnIndex(PLUGIN_VERSION));

		return data;
	}
}
