/*
 * Binds each subclass to one table, named in the protected table field, and gives it delete,
 * update, existence checks and cursor-to-object mapping by _id or by any column. The no-argument
 * constructor takes its helper from the shared application database and caches a writable handle
 * in mdb, which subclasses use for raw SQL. The constructors that take a helper leave mdb null, so
 * only methods that go through getDb work there. Changes use a writable handle and queries a
 * readable one, and every method closes its cursor in finally.
 */
package com.mirotro.framework.data.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirotro.framework.configuration.CoreApplication;

import java.util.ArrayList;
import java.util.List;

public class DBaseManager<T> {
    protected SQLiteDatabase mdb;
    protected SQLiteOpenHelper mDatabaseOpenHelper;
    protected String table;
    /**
     * Column the ById methods match on; _id is the primary key of every table DataBaseHelper
     * creates.
     */
    protected String mPrimaryKey = "_id";
    public DBaseManager() {
        super();
        mDatabaseOpenHelper = CoreApplication.mDb.getSQLiteOpenHelper();
        mdb = getDb(true);
    }
    
    public DBaseManager(SQLiteOpenHelper databaseOpenHelper) {
        super();
        this.mDatabaseOpenHelper = databaseOpenHelper;
    }
    
    public DBaseManager(SQLiteOpenHelper databaseOpenHelper, String primaryKey) {
        this(databaseOpenHelper);
        this.setPrimaryKey(primaryKey);
    }
    
    /**
     * The value is bound as a parameter but fieldName goes into the SQL text; returns the number
     * of rows deleted, 0 when none match.
     */
    public int deleteByField(String fieldName, String value) {
        SQLiteDatabase db = this.getDb(true);
        return db.delete(table, fieldName + "=?", new String[] { value });
    }
    
    public int deleteById(String id) {
        return this.deleteByField(mPrimaryKey, id);
    }
    
    public int updateById(String id, ContentValues values) {
        SQLiteDatabase db = this.getDb(true);
        // Returns the number of rows changed, 0 when no row has that id.
        return db.update(table, values, mPrimaryKey + "=?", new String[] {id});
    }
    
    public int updateByField(ContentValues values, String field, String value) {
        SQLiteDatabase db = getDb(true);
        return db.update(table, values, field + "=?", new String[] { value });
    }
    
    public boolean isExistsById(String id) {
        return this.isExistsByField(mPrimaryKey, id);
    }
    
    public boolean isExistsByField(String field, String value) {
        StringBuilder sb = new StringBuilder();
        // For table download and field res_downid this builds SELECT COUNT(*) FROM download WHERE
        // res_downid =?.
        sb.append("SELECT COUNT(*) FROM ").append(table).append(" WHERE ").append(field).append(" =?");
        return this.isExistsBySQL(sb.toString(), new String[] { value });
    }
    
    public boolean isExistsBySQL(String sql, String[] selectionArgs) {
        boolean result = false;
        Cursor c = this.getDb(false).rawQuery(sql, selectionArgs);
        try {
            if (c.moveToFirst()) {
                // A count above zero means at least one row; a cursor with no rows leaves the
                // result false.
                result = (c.getInt(0) > 0);
            }
        }finally {
            c.close();
        }
        return result;
    }
    
    /**
     * This T shadows the class's T and the table parameter shadows the field, so any table and
     * result type can be read. Only the first row is mapped, with the total row count passed as
     * rowNum; returns null when no row matches.
     */
    public <T> T queryForObject(RowMapper<T> rowMapper, String table, String[] columns,
            String selection, String[] selectionArgs, String groupBy,
            String having, String orderBy, String limit) {
        T result = null;
        Cursor c = this.getDb(false)
                .query(table, columns, selection, selectionArgs, groupBy, having,
                        orderBy, limit);
        try {
            if (c.moveToFirst()) {
                return rowMapper.mapRow(c, c.getCount());
            }
        }finally {
            c.close();
        }
        return result;
    }
    
    public <T> List<T> queryForList(RowMapper<T> rowMapper,
            String[] columns, String selection, String[] selectionArgs,
            String groupBy, String having, String orderBy, String limit) {
        List<T> list = new ArrayList<T>();
        Cursor c = this.getDb(false).query(table, columns, selection,
                selectionArgs, groupBy, having, orderBy, limit);
        try {
            // moveToNext from the cursor's start position visits every row, so an empty result
            // gives an empty list; rowNum is always passed as 1 here.
            while (c.moveToNext()) {
                T e = rowMapper.mapRow(c, 1);
                list.add(e);
            } 
        }finally {
            c.close();
        }
        return list;
    }
    
    public String getPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(String mPrimaryKey) {
        this.mPrimaryKey = mPrimaryKey;
    }
    
	public SQLiteDatabase getDb(boolean writeable) {
		return writeable ? mDatabaseOpenHelper.getWritableDatabase()
				: mDatabaseOpenHelper.getReadableDatabase();
	}
    
    /**
     * Turns the cursor's current row into one object; callers must not move or close the cursor
     * inside mapRow.
     */
    public static interface RowMapper<T> {
        public T mapRow(Cursor c, int rowNum);
    }
}
