package com.mirotro.framework.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.file.image.ImageQueue;
import com.mirotro.zlibrary.ui.android.library.ZLAndroidApplication;

/**
 * The application: sets up the reading engine, then the shared context, settings, database and
 * image loader that the rest of the app reaches statically.
 */
public class CoreApplication extends ZLAndroidApplication {

	/**
	 * Null until onCreate runs; nothing may read these earlier.
	 */
	public static Context mContext;
	public static SharedPreferences mPref;
	public static DataBase mDb;
	public static ImageQueue mImageQueue;

	@Override
	public void onCreate() {
		super.onCreate();
		// Must be set before ImageQueue is built, since its ImageTools takes
		// CoreApplication.mContext in its constructor.
		mContext = getApplicationContext();
		mPref = PreferenceManager.getDefaultSharedPreferences(this);
		mDb = DataBase.getInstance(this);
		mImageQueue = new ImageQueue();
	}
}
