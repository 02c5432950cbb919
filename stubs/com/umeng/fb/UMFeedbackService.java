/*
 * Stand-in for the UMeng feedback service, which cannot be had: it opens no form and keeps only
 * the screen it was last opened from.
 */
package com.umeng.fb;

import android.content.Context;

public class UMFeedbackService {
	public static Context lastContext;

	public static void openUmengFeedbackSDK(Context context) {
		lastContext = context;
	}
}
