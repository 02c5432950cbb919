package com.mirotro.framework.file.tools;

import android.os.Environment;

import java.text.DecimalFormat;

public class StorageUtils {

	public static boolean isSDCardPresent() {
		// Mounted means read and write. A read-only card reports another state and gives false.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * True when the card is mounted for writing, not read-only.
	 */
	public static boolean isSdCardWritable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/**
	 * A byte count for people: "1.5MB", "20KB" or "300B".
	 */
	public static String size(long size) {
		if (size >= 1024 * 1024) {
			// Example: 1572864 gives "1.5MB" and exactly 1048576 gives "1MB"; the decimal mark
			// follows the default locale.
			return new DecimalFormat("#.##").format(size / (1024f * 1024f)) + "MB";
		} else if (size >= 1024) {
			// Integer division, so 1536 gives "1KB".
			return size / 1024 + "KB";
		}
		return size + "B";
	}
}
