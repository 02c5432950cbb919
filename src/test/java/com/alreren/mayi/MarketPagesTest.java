/*
 * Uses StoreTest's server and MarketTest's helpers on the store's home page and new-books tab.
 * Failed loads show the offline toast and add no rows, and a home page with an empty banner list
 * still lists its boards. Two footer clicks before any load bring one page, and the threads the
 * home page starts are gone once the activity is destroyed.
 */
package com.alreren.mayi;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mirotro.framework.ui.page.MarketHomePage;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The store's pages that load more on a tap of their footer, and the home page's banners.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketPagesTest extends StoreTest {
	/**
	 * The home pages' banner loops and the timers that are alive.
	 */
	private static int bannerThreads() {
		// A thread counts when it is alive and either its class is declared within MarketHomePage
		// (its name begins with that class's name) or it is the thread a java.util.Timer runs on.
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			String type = thread.getClass().getName();
			count += thread.isAlive() && (type.startsWith(MarketHomePage.class.getName())
					|| type.equals("java.util.TimerThread")) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void homeLoadsThatFailSaySoAndTheBannerTimersStopWithThePage() throws Exception {
		// Port 1 puts the store out of reach, as tapOffline does, so the first home page fails and
		// shows the first toast. useAsProxy below brings the store back.
		System.setProperty("http.proxyPort", "1");
		Robolectric.buildActivity(MarketActivity.class).setup();
		MarketTest.saysOffline(0);

		server.useAsProxy();
		// Counted before the second page opens, so at the end only that page's threads must have
		// gone.
		final int threads = bannerThreads();
		ActivityController<MarketActivity> controller = Robolectric.buildActivity(MarketActivity.class).setup();
		ListView boards = (ListView) controller.get().findViewById(R.id.album_list);
		// Six rows: the five boards and the footer.
		MarketTest.waitForRows(boards, 6);
		MarketTest.moreOfflineAddsNothing(boards, server);
		assertEquals(5, MarketTest.names(boards).size());

		controller.pause().stop().destroy();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return bannerThreads() == threads;
			}
		});
		assertEquals(threads, bannerThreads());
	}

	@Test
	public void homeWithoutBannersShowsItsBoards() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Loads the online config first, so the static ourConfig object holds the banner entry
		// that is swapped for an empty array below. The finally block restores it because the
		// object outlives this test.
		MobclickAgent.getConfigParams(app, "market_home_ad");
		Field field = MobclickAgent.class.getDeclaredField("ourConfig");
		field.setAccessible(true);
		JSONObject config = (JSONObject) field.get(null);
		Object ads = config.get("market_home_ad");
		config.put("market_home_ad", new JSONArray());
		try {
			MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
			ListView boards = (ListView) market.findViewById(R.id.album_list);
			MarketTest.waitForRows(boards, 6);
			assertEquals(5, MarketTest.names(boards).size());
			assertEquals(0, ((AdapterView<?>) market.findViewById(R.id.market_ad_galley)).getCount());
		} finally {
			config.put("market_home_ad", ads);
		}
	}

	@Test
	public void newBooksMoreAsksEachPageOnceAndAgainAfterAFailure() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		market.findViewById(R.id.toolbar_item2).performClick();
		MarketTest.tap(market.getWindow().getDecorView(), "新书");
		ListView books = (ListView) market.findViewById(R.id.book_list);
		// Eleven rows: ten books and the footer.
		MarketTest.waitForRows(books, 11);
		MarketTest.moreOfflineAddsNothing(books, server);
		assertEquals(10, MarketTest.names(books).size());

		// With tasks held, both footer clicks happen before any load runs. Afterwards the list
		// grows by one page of four books, reaching 15 rows, with the first new book at position
		// 10.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		books.getAdapter().getView(10, null, books).performClick();
		books.getAdapter().getView(10, null, books).performClick();
		tasks.runAll();
		MarketTest.waitForRows(books, 15);
		assertEquals(14, MarketTest.names(books).size());
		assertEquals("三国演义", MarketTest.names(books).get(10));
	}
}
