package com.mirotro.framework.tools;

import android.os.Environment;
import android.os.StatFs;

public class StorageUtils {

	/**
	 * Free bytes on the external storage, 0 when it cannot be read.
	 */
	public static long getAvailableStorage() {
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			// Both factors are long, so the product holds sizes well past 2 GB.
			return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
