/*
 * Stand-in for the reading engine (an outside text renderer that is not available): its options,
 * kept as text in the application's shared preferences, one key per group and name.
 */
package com.mirotro.zlibrary.core.options;

import android.content.SharedPreferences;

public abstract class ZLOption {
	private static SharedPreferences ourStore;

	public static void setStore(SharedPreferences store) {
		ourStore = store;
	}

	private final String myKey;

	protected ZLOption(String group, String optionName) {
		myKey = group + ":" + optionName;
	}

	protected String getConfigValue(String defaultValue) {
		return ourStore.getString(myKey, defaultValue);
	}

	protected void setConfigValue(String value) {
		ourStore.edit().putString(myKey, value).commit();
	}
}
