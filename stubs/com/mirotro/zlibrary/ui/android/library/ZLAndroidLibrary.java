/*
 * Stand-in for the reading engine: its platform services on Android. The reader screen registers
 * itself so that a brightness change reaches its window.
 */
package com.mirotro.zlibrary.ui.android.library;

import android.app.Activity;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

import com.mirotro.zlibrary.core.library.ZLibrary;

public final class ZLAndroidLibrary extends ZLibrary {
	private final ZLAndroidApplication myApplication;
	private Activity myActivity;

	ZLAndroidLibrary(ZLAndroidApplication application) {
		myApplication = application;
	}

	public void setActivity(Activity activity) {
		myActivity = activity;
	}

	@Override
	public InputStream openAsset(String path) throws IOException {
		return myApplication.getAssets().open(path);
	}

	@Override
	public void setScreenBrightness(int percent) {
		percent = Math.max(1, Math.min(100, percent));
		if (myActivity != null) {
			final WindowManager.LayoutParams attrs = myActivity.getWindow().getAttributes();
			attrs.screenBrightness = percent / 100f;
			myActivity.getWindow().setAttributes(attrs);
		}
		myApplication.ScreenBrightnessLevelOption.setValue(percent);
	}
}
