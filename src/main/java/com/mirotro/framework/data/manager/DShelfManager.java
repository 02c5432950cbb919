/*
 * Keeps the shelf table, where add allows only one row per path. read stamps readtime, so
 * getShelfBooks lists the most recently read rows first. update stores one row's startpoint, and
 * clearCache zeroes it on all rows. Existence checks by bookid, downid, path and downstatus go
 * through the inherited isExistsByField, with ints converted to strings first.
 */
package com.mirotro.framework.data.manager;

import android.content.ContentValues;
import android.database.Cursor;

import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.data.table.ShelfTable;

import java.util.ArrayList;
import java.util.List;

public class DShelfManager extends DBaseManager<DShelf> implements
		IManager<DShelf> {
	public DShelfManager() {
		table = "shelf";
	}

	@Override
	public boolean deleteAll() {
		clearData();
		return true;
	}

	public boolean isExistBook(int bookid) {
		return isExistsByField("bookid", String.valueOf(bookid));
	}

	public boolean isExistDown(int downid) {
		return isExistsByField("downid", String.valueOf(downid));
	}

	public void clearData() {
		mdb.execSQL("DELETE FROM shelf");
	}

	/**
	 * True when at least one row still has downstatus "0".
	 */
	public boolean isDownLoading() {
		return isExistsByField("downstatus", "0");
	}

	public List<DShelf> getShelfBooks() {
		Cursor mCursor = mdb.rawQuery("SELECT * FROM shelf order by readtime desc",
				null);

		ArrayList<DShelf> shelfs = new ArrayList<DShelf>();
		try {
			if (mCursor.moveToFirst()) {
				do {
					DShelf shelf = ShelfTable.parseCursor(mCursor);
					shelfs.add(shelf);
				} while (mCursor.moveToNext());
			}
		} finally {
			mCursor.close();
		}
		return shelfs;
	}

	/**
	 * Stores the current epoch milliseconds, which the descending readtime order in getShelfBooks
	 * sorts on. For example, a row read just now outranks one read an hour earlier by 3,600,000.
	 */
	public void read(String id) {
		long time = System.currentTimeMillis();
		ContentValues values = new ContentValues();
		values.put("readtime", time);
		updateById(id, values);
	}

	@Override
	public boolean update(DShelf model) {
		// Writes only startpoint, matched on model.id, and leaves every other column of the row as
		// it is.
		mdb.execSQL("UPDATE shelf SET startpoint = " + model.startpoint
				+ " WHERE _id = " + model.id);
		return true;
	}

	public boolean clearCache() {
		// Sets the reading position of every row back to 0 but keeps the rows themselves.
		mdb.execSQL("UPDATE shelf SET startpoint = 0");
		return true;
	}

	@Override
	public boolean delete(int id) {
		deleteById(String.valueOf(id));
		return true;
	}

	/**
	 * Returns null when no row has this _id. The cursor is closed on both paths.
	 */
	@Override
	public DShelf findById(int id) {
		DShelf shelf = null;

		Cursor mCursor = mdb.rawQuery("SELECT * FROM shelf"
				+ " WHERE _id=" + id, null);

		if (mCursor.moveToFirst()) {
			shelf = ShelfTable.parseCursor(mCursor);
		}
		mCursor.close();
		return shelf;
	}

	public boolean findByPath(String path) {
		return isExistsByField("path", path);
	}

	public void deleteByPath(String path) {
		deleteByField("path", path);
	}

	/**
	 * Skips the insert when a row with the same path exists; false when the lookup or the insert
	 * throws.
	 */
	@Override
	public boolean add(DShelf model) {
		try {
			if (!findByPath(model.path)) {
				mdb.insert("shelf", null, model.getContentValues());
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
}
