/*
 * Reads and writes the hotbooks table through the inherited mdb handle. add inserts the model's
 * ContentValues, deleteAll empties the table, and getDHotBooks maps every row to a DHotBook
 * through HotBookTable.parseCursor. The remaining IManager methods run no SQL.
 */
package com.mirotro.framework.data.manager;

import android.database.Cursor;

import com.mirotro.framework.data.model.DHotBook;
import com.mirotro.framework.data.table.HotBookTable;

import java.util.ArrayList;
import java.util.List;

public class DHotBookManager extends DBaseManager<DHotBook> implements
		IManager<DHotBook> {

	@Override
	public boolean update(DHotBook model) {
		return false;
	}

	@Override
	public boolean delete(int id) {
		return false;
	}

	@Override
	public boolean add(DHotBook model) {
		mdb.insert("hotbooks", null, model.getContentValues());
		return false;
	}

	@Override
	public boolean deleteAll() {
		mdb.execSQL("DELETE FROM hotbooks");
		return false;
	}

	@Override
	public DHotBook findById(int id) {
		return null;
	}

	/**
	 * An empty table yields an empty list rather than null. The cursor is closed in finally, so a
	 * parse failure does not leave it open.
	 */
	public List<DHotBook> getDHotBooks() {
		Cursor mCursor = mdb.rawQuery("SELECT * FROM hotbooks",
				null);

		List<DHotBook> dHotBooks = new ArrayList<DHotBook>();
		try {
			if (mCursor.moveToFirst()) {
				do {
					DHotBook dHotBook = HotBookTable.parseCursor(mCursor);
					dHotBooks.add(dHotBook);
				} while (mCursor.moveToNext());
			}
		} finally {
			mCursor.close();
		}
		return dHotBooks;
	}
}
