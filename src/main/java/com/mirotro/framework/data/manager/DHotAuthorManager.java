/*
 * Reads and writes the hotauthor table through the inherited mdb handle. add inserts the model's
 * ContentValues, deleteAll empties the table, and getDHotAuthors turns every row into a DHotAuthor
 * through HotAuthorTable.parseCursor. The other IManager methods run no SQL.
 */
package com.mirotro.framework.data.manager;

import android.database.Cursor;

import com.mirotro.framework.data.model.DHotAuthor;
import com.mirotro.framework.data.table.HotAuthorTable;

import java.util.ArrayList;
import java.util.List;

public class DHotAuthorManager extends DBaseManager<DHotAuthor> implements
		IManager<DHotAuthor> {

	@Override
	public boolean update(DHotAuthor model) {
		return false;
	}

	@Override
	public boolean delete(int id) {
		return false;
	}

	@Override
	public boolean add(DHotAuthor model) {
		mdb.insert("hotauthor", null, model.getContentValues());
		return false;
	}

	@Override
	public boolean deleteAll() {
		mdb.execSQL("DELETE FROM hotauthor");
		return false;
	}

	@Override
	public DHotAuthor findById(int id) {
		return null;
	}

	/**
	 * Walks the cursor from the first row to the last. An empty table gives an empty list, never
	 * null. The finally block closes the cursor even if parseCursor throws partway through.
	 */
	public List<DHotAuthor> getDHotAuthors() {
		Cursor mCursor = mdb
				.rawQuery("SELECT * FROM hotauthor", null);

		List<DHotAuthor> dHotAuthors = new ArrayList<DHotAuthor>();
		try {
			if (mCursor.moveToFirst()) {
				do {
					DHotAuthor dHotAuthor = HotAuthorTable.parseCursor(mCursor);
					dHotAuthors.add(dHotAuthor);
				} while (mCursor.moveToNext());
			}
		} finally {
			mCursor.close();
		}
		return dHotAuthors;
	}
}
