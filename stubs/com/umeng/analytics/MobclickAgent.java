/*
 * Stand-in for the UMeng analytics service, which cannot be had: it counts nothing, and its online
 * settings come from the file online_config.json beside this class.
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONObject;

public class MobclickAgent {
	private static JSONObject ourConfig;

	public static void onError(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	/**
	 * The setting as text, "" for a key the file does not hold.
	 */
	public static synchronized String getConfigParams(Context context, String key) {
		if (ourConfig == null) {
			try {
				InputStream in = MobclickAgent.class.getResourceAsStream("online_config.json");
				ourConfig = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
				in.close();
			} catch (Exception e) {
				ourConfig = new JSONObject();
			}
		}
		Object value = ourConfig.opt(key);
		return value == null ? "" : value.toString();
	}
}
