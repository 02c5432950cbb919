/*
 * Reads and writes the ad table through the writable handle that DBaseManager caches in mdb. Only
 * add, deleteAll and getAds touch the database; update, delete and findById return false or null
 * without a query.
 */
package com.mirotro.framework.data.manager;

import android.database.Cursor;

import com.mirotro.framework.data.model.DAd;
import com.mirotro.framework.data.table.AdTable;

import java.util.ArrayList;
import java.util.List;

public class DAdManager extends  DBaseManager<DAd> implements IManager<DAd>{

    
    public DAdManager() {
        table = "ad";
    }

    
    @Override
    public boolean update(DAd model) {
       return false;
    }

    
    @Override
    public boolean delete(int id) {
        return false;
    }

    
    @Override
    public boolean add(DAd model) {
        // The insert result is not checked, so add returns false whether or not the row went in.
        mdb.insert("ad", null, model.getContentValues());
        return false;
    }

    @Override
    public boolean deleteAll() {
        mdb.execSQL("DELETE FROM ad");
        return true;
    }

    @Override
    public DAd findById(int id) {
        return null;
    }

    public List<DAd> getAds() {
        Cursor mCursor = mdb.rawQuery("SELECT * FROM ad", null);

        ArrayList<DAd> dAds = new ArrayList<DAd>();
        try {

            // moveToFirst is false on an empty table, so getAds then returns an empty list, never
            // null; the cursor is closed in finally even if a row fails to parse.
            if (mCursor.moveToFirst()) {
                do {
                DAd dAd = AdTable.parseCursor(mCursor);
                dAds.add(dAd);

                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return dAds;
    }
}
