package com.alreren.mayi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import com.mirotro.framework.network.Response;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import store.StoreServer;

/**
 * The device's part for tests and the start: a mounted storage card with free space, the
 * services the app starts, and the main looper run while background work finishes.
 */
public class Device {
	private static Application ourApplication;
	private static final Map<String, Service> ourServices = new HashMap<String, Service>();

	/**
	 * Starts the store stand-in server and points the app's fixed hosts at it.
	 */
	public static StoreServer startStore() {
		StoreServer server = new StoreServer();
		server.start();
		server.useAsProxy();
		return server;
	}

	public static void stopStore(StoreServer server) {
		server.stop();
		// Clears the JVM-wide proxy properties so later HTTP in the same JVM goes direct.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * The whole body of an answer.
	 */
	public static byte[] read(Response response) throws Exception {
		InputStream in = response.asStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int n;
		while ((n = in.read(buffer)) != -1) {
			out.write(buffer, 0, n);
		}
		// The stream is closed only when the read finishes without an exception.
		in.close();
		return out.toByteArray();
	}

	public static File mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File card = Environment.getExternalStorageDirectory();
		card.mkdirs();
		// 1<<20 blocks in all, with half of them (1<<19) free and available.
		ShadowStatFs.registerStats(card, 1 << 20, 1 << 19, 1 << 19);
		return card;
	}

	/**
	 * Runs the services the app asked for as the system would: one instance of each, created on
	 * its first start and given every later start, until it is stopped.
	 */
	public static void startServices() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// A new Application means a new test, so services cached from the last one are dropped.
		if (app != ourApplication) {
			ourApplication = app;
			ourServices.clear();
		}
		Intent intent;
		// Stops are handled before starts, so a stop followed by a start yields a fresh instance.
		while ((intent = shadowOf(app).getNextStoppedService()) != null) {
			Service service = ourServices.remove(component(intent).getClassName());
			if (service != null) {
				service.onDestroy();
			}
		}
		while ((intent = shadowOf(app).getNextStartedService()) != null) {
			String name = component(intent).getClassName();
			Service service = ourServices.get(name);
			// A service that stopped itself is created anew, as the system would.
			if (service == null || shadowOf(service).isStoppedBySelf()) {
				service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
				ourServices.put(name, service);
			}
			// The flags are always 0 and the start id is always 1.
			service.onStartCommand(intent, 0, 1);
		}
	}

	private static ComponentName component(Intent intent) {
		// Implicit intents are resolved through the package manager; an intent that matches no
		// service fails here.
		return intent.getComponent() != null ? intent.getComponent() : RuntimeEnvironment.getApplication()
				.getPackageManager().resolveService(intent, 0).getComponentInfo().getComponentName();
	}

	/**
	 * Runs the main looper until the condition holds, for at most ten seconds.
	 */
	public static void runUntil(Callable<Boolean> condition) throws Exception {
		// At most 1000 rounds of 10 ms sleeps, about ten seconds, then it returns quietly; callers
		// assert afterwards.
		for (int i = 0; i < 1000 && !condition.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			// Services are run on every round, since looper work may start or stop them.
			startServices();
		}
	}
}
