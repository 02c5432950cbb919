/*
 * Stand-in for the reading engine: where it keeps its files on the device.
 */
package com.mirotro.reader;

import android.os.Environment;

import com.mirotro.zlibrary.core.options.ZLStringOption;

public abstract class Paths {
	public static String cardDirectory() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	public static ZLStringOption FontsDirectoryOption() {
		return new ZLStringOption("Files", "FontsDirectory", cardDirectory() + "/Fonts");
	}
}
