package com.mirotro.framework.tools;

import java.io.File;

public class FileAccess {

	/**
	 * Creates the folder and its parents when it is not there yet.
	 */
	public static boolean MakeDirs(String path) {
		File dir = new File(path);
		// True if the path already exists or was just created; false only when mkdirs fails.
		return dir.exists() || dir.mkdirs();
	}
}
