package com.mirotro.framework.configuration;

/**
 * Where the app keeps its files on the storage card and which server it asks. Folder paths start
 * and end with "/", so a file name can be added directly.
 */
public class Configuration {

	public static String getHomePath() {
		return "/mayi/";
	}

	public static String getBooksPath() {
		// Example: getBooksPath() + "a.txt" gives "/mayi/books/a.txt", with no separator to add.
		return getHomePath() + "books/";
	}

	public static String getAppsPath() {
		return getHomePath() + "apps/";
	}

	public static String getApkName() {
		return "mayi.apk";
	}

	public static String getClientURL() {
		return "http://api.shupeng.com/";
	}
}
