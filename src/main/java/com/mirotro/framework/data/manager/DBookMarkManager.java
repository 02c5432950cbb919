/*
 * Stores bookmarks in the bookmark table, each linked to a shelf row by shelfid; reads and deletes
 * select by that shelf id, not by the bookmark's own _id.
 */
package com.mirotro.framework.data.manager;

import android.database.Cursor;

import com.mirotro.framework.data.model.DBookMark;
import com.mirotro.framework.data.table.BookMarkTable;

import java.util.ArrayList;
import java.util.List;

public class DBookMarkManager extends  DBaseManager<DBookMark> implements IManager<DBookMark>{

    
    public DBookMarkManager() {
        table = "bookmark";
    }

    @Override
    public boolean update(DBookMark model) {
        return false;
    }

    
    @Override
    public boolean delete(int id) {
        // Despite the IManager name, id is a shelf id: every bookmark of that shelf entry is
        // removed at once, and true is returned even if none existed.
        mdb.execSQL("DELETE  FROM bookmark WHERE  shelfid = "+String.valueOf(id));
        return true;
    }

    
    @Override
    public boolean add(DBookMark model) {
        mdb.insert("bookmark", null, model.getContentValues());
        return false;
    }

    
    @Override
    public boolean deleteAll() {
        return false;
    }

    @Override
    public DBookMark findById(int id) {
        return null;
    }

    public List<DBookMark> getDBookMarks(int  shelfid) {
        // Ordering by _id descending returns the newest first, since autoincrement ids rise with
        // inserts: ids 3, 7 and 12 come back as 12, 7, 3.
        Cursor mCursor = mdb.rawQuery("SELECT * FROM bookmark" +
                " " +
				" WHERE  shelfid = "+shelfid +
				"  order by _id desc", null);

        ArrayList<DBookMark> dBookMarks = new ArrayList<DBookMark>();
        try {

            if (mCursor.moveToFirst()) {
                do {
                DBookMark dBookMark =
                        BookMarkTable.parseCursor(mCursor);
                dBookMarks.add(dBookMark);
                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return dBookMarks;
    }
}
