/*
 * Works on the album table through the writable handle cached in mdb: getDAlbums maps every row
 * with AlbumTable.parseCursor, add inserts a model's content values and deleteAll empties the
 * table, while update, delete and findById return false or null without a query.
 */
package com.mirotro.framework.data.manager;

import android.database.Cursor;

import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.data.table.AlbumTable;

import java.util.ArrayList;
import java.util.List;

/**
 * Table access for album rows.
 */
public class DAlbumManager extends  DBaseManager<DAlbum> implements IManager<DAlbum>{

    
    public DAlbumManager() {
        table = "album";
    }

    public List<DAlbum> getDAlbums() {
        Cursor mCursor = mdb.rawQuery("SELECT * FROM album", null);

        ArrayList<DAlbum> dAlbums = new ArrayList<DAlbum>();
        try {

            // An empty table leaves the list empty rather than null; the cursor is closed in
            // finally even if AlbumTable.parseCursor throws.
            if (mCursor.moveToFirst()) {
                do {
                    DAlbum dAlbum = AlbumTable.parseCursor(mCursor);
                    dAlbums.add(dAlbum);

                } while (mCursor.moveToNext());
            }
        } finally {
            mCursor.close();
        }
        return dAlbums;
    }

    
    @Override
    public boolean update(DAlbum model) {
       return false;
    }

    
    @Override
    public boolean delete(int id) {
        return false;
    }

    
    @Override
    public boolean add(DAlbum model) {
        // The insert's row id is ignored; add reports false even when the row is stored.
        mdb.insert("album", null, model.getContentValues());
        return false;
    }

    @Override
    public boolean deleteAll() {
        mdb.execSQL("DELETE FROM album");
        return true;
    }

    @Override
    public DAlbum findById(int id) {
        return null;
    }
}
