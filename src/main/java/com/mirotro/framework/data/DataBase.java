/*
 * Keeps a single DataBaseHelper behind a lazily built singleton so the app shares one SQLite
 * helper; getInstance must run before the static getDb, and close clears the instance so the next
 * getInstance builds a fresh helper.
 */
package com.mirotro.framework.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DataBase {

	@SuppressWarnings("unused")
	private static final String TAG = DataBase.class.getSimpleName();
	private static DataBase instance = null;
	private static DataBaseHelper mOpenHelper = null;

	private DataBase(Context context) {
		mOpenHelper = new DataBaseHelper(context);
		
	}
	public synchronized static DataBase getInstance(Context context) {
		if (instance == null) {
			instance = new DataBase(context);
		}
		return instance;
	}
	public SQLiteOpenHelper getSQLiteOpenHelper() {
		return mOpenHelper;
	}
	
	/**
	 * Static, yet it reads the helper set only in the private constructor; true opens a writable
	 * handle, false a readable one.
	 */
	public static SQLiteDatabase getDb(boolean writeable) {
		return  writeable ? mOpenHelper.getWritableDatabase() : mOpenHelper.getReadableDatabase();
	}
	
	/***
	 * 
	 * 关闭DB
	 */
	public void close(){
		if(instance!=null){
			mOpenHelper.close();
			instance = null;
		}
	}

}
