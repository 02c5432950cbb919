/*
 * Stores plugin rows in the plugin table, and the constructor assigns that name to the inherited
 * table field. Each row's state is kept in plugin_down_status. updateDownUrl upserts catalog data
 * keyed by plugin_name, and updateDownComplete records a finished download. updateFontsUsing marks
 * one row in use after resetFontStatus demotes the previous one, and findByUsing reads that row
 * back. getPluginsByType lists rows by type, optionally with a minimum status.
 */
package com.mirotro.framework.data.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.data.table.PluginTable;

import java.util.ArrayList;
import java.util.List;

public class DPluginManager extends DBaseManager<DPlugin> implements
		IManager<DPlugin> {
	public DPluginManager() {
		table = "plugin";
	}

	@Override
	public boolean update(DPlugin model) {
		return false;
	}

	/**
	 * Upsert keyed on plugin_name. For an existing row only the url, size, name and image are
	 * rewritten, so its download status, path and info survive. An unknown name is inserted whole
	 * through add.
	 */
	public void updateDownUrl(DPlugin model) {
		if (isExistsByField("plugin_name", model.name)) {
			ContentValues values = new ContentValues();
			values.put("plugin_down_url", model.down_url);
			values.put("plugin_size", model.size);
			values.put("plugin_name", model.name);
			values.put("plugin_image", model.image);

			updateByField(values, "plugin_name", model.name);
		} else {
			add(model);
		}
	}

	// Down status: 1 = downloaded, 2 = in use; demotes every used plugin back to downloaded
	public void resetFontStatus() {
		mdb.execSQL("UPDATE plugin SET plugin_down_status =  "
				+ String.valueOf(1) + " WHERE plugin_down_status >="
				+ String.valueOf(1));
	}

	/**
	 * Returns the first row with status 2, or null; resetFontStatus before each switch keeps at
	 * most one such row.
	 */
	public DPlugin findByUsing() {
		Cursor mCursor = mdb.rawQuery("SELECT * FROM plugin WHERE plugin_down_status="
				+ String.valueOf(2), null);

		DPlugin plugin = null;
		if (mCursor.moveToFirst()) {
			plugin = PluginTable.parseCursor(mCursor);
			mCursor.close();
		} else {
			mCursor.close();
		}
		return plugin;
	}

	/**
	 * Order matters here. resetFontStatus runs first, so the row that was at 2 drops to 1 before
	 * this row is set to 2. Doing it the other way round would demote this row as well and leave
	 * no row in use.
	 */
	public void updateFontsUsing(String id) {
		resetFontStatus();
		ContentValues values = new ContentValues();
		values.put("plugin_down_status", 2);
		updateById(id, values);
	}

	/**
	 * Records a finished download by setting status 1 together with the saved path and info text.
	 */
	public void updateDownComplete(String id, String path, String info) {
		ContentValues values = new ContentValues();
		values.put("plugin_down_status", 1);
		values.put("plugin_down_path", path);
		values.put("plugin_info", info);
		updateById(id, values);
	}

	@Override
	public boolean delete(int id) {
		return false;
	}

	@Override
	public boolean add(DPlugin model) {
		mdb.insert("plugin", null, model.getContentValues());
		return false;
	}

	/**
	 * Unlike add, this returns the value produced by mdb.insert.
	 */
	public long addFont(DPlugin model) {
		return mdb.insert("plugin", null, model.getContentValues());
	}

	@Override
	public boolean deleteAll() {
		mdb.execSQL("DELETE FROM plugin");
		return false;
	}

	/**
	 * This long overload runs the real lookup by _id. It returns null when no row matches, and it
	 * closes the cursor on both branches.
	 */
	public DPlugin findById(long id) {
		Cursor mCursor = mdb.rawQuery("SELECT * FROM plugin"
				+ " WHERE _id=" + String.valueOf(id), null);

		DPlugin plugin = null;
		if (mCursor.moveToFirst()) {
			plugin = PluginTable.parseCursor(mCursor);
			mCursor.close();
		} else {
			mCursor.close();
		}
		return plugin;
	}

	@Override
	public DPlugin findById(int id) {
		return null;
	}

	public List<DPlugin> getPluginsByType(int type) {
		Cursor mCursor = mdb.rawQuery("SELECT * FROM plugin"
				+ " WHERE plugin_type=" + type, null);

		List<DPlugin> dPlugins = new ArrayList<DPlugin>();
		try {
			if (mCursor.moveToFirst()) {
				do {
					DPlugin dPlugin = PluginTable.parseCursor(mCursor);
					dPlugins.add(dPlugin);
				} while (mCursor.moveToNext());
			}
		} finally {
			mCursor.close();
		}
		return dPlugins;
	}

	/**
	 * The status filter is a minimum. With down_status 1 the query returns both downloaded (1) and
	 * in-use (2) rows, while down_status 2 returns only the row in use.
	 */
	public List<DPlugin> getPluginsByType(int type, int down_status) {
		Cursor mCursor = mdb.rawQuery("SELECT * FROM plugin"
				+ " WHERE plugin_type=" + type + " and "
				+ "plugin_down_status>=" + down_status, null);

		List<DPlugin> dPlugins = new ArrayList<DPlugin>();
		try {
			if (mCursor.moveToFirst()) {
				do {
					DPlugin dPlugin = PluginTable.parseCursor(mCursor);
					dPlugins.add(dPlugin);
				} while (mCursor.moveToNext());
			}
		} finally {
			mCursor.close();
		}
		return dPlugins;
	}
}
