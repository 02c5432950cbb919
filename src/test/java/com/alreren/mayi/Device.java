package com.alreren.mayi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The device's part for tests and the start: a mounted storage card with free space, and the
 * main looper run while background work finishes.
 */
public class Device {

	public static File mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);
		return card;
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void runUntil(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
