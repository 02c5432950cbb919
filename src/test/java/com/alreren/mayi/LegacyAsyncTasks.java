package com.alreren.mayi;

import android.app.Application;
import android.os.AsyncTask;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's platform as the app targets it: up to API 12 the app's AsyncTasks run side by side
 * on the pool of threads (a download lasts as long as its task), which the platform sets before
 * the application starts and Robolectric does not.
 */
@Implements(Application.class)
public class LegacyAsyncTasks extends ShadowApplication {

	@Implementation
	protected void onCreate() {
		// HONEYCOMB_MR1 is API 12. Apps targeting API 13 and above keep the platform's default
		// executor, as on a device.
		if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.HONEYCOMB_MR1) {
			AsyncTask.setDefaultExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}
}
