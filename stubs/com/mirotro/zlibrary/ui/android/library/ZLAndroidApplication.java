/*
 * Stand-in for the reading engine's application class: it opens the engine's option store before
 * anything reads an option, and holds the screen brightness the reader keeps.
 */
package com.mirotro.zlibrary.ui.android.library;

import android.app.Application;

import com.mirotro.zlibrary.core.options.ZLIntegerRangeOption;
import com.mirotro.zlibrary.core.options.ZLOption;

public class ZLAndroidApplication extends Application {
	public final ZLIntegerRangeOption ScreenBrightnessLevelOption =
		new ZLIntegerRangeOption("LookNFeel", "ScreenBrightnessLevel", 0, 100, 0);

	@Override
	public void onCreate() {
		ZLOption.setStore(getSharedPreferences("engine", MODE_PRIVATE));
		new ZLAndroidLibrary(this);
		super.onCreate();
	}
}
