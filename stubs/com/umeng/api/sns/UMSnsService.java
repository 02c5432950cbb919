/*
 * Stand-in for the UMeng sharing service, which cannot be had: it shares nothing and keeps only
 * what it was last asked to share.
 */
package com.umeng.api.sns;

import android.content.Context;

import java.util.Map;

public class UMSnsService {
	public static byte[] lastImage;
	public static Map<String, String> lastParams;

	public static void share(Context context, byte[] image, Map<String, String> params, Object listener) {
		lastImage = image;
		lastParams = params;
	}

	public static void share(Context context, Map<String, String> params, Object listener) {
		share(context, null, params, listener);
	}
}
