/*
 * Runs the store's screens against StoreTest's server and follows each tap into the activity it
 * starts. The static helpers, also used by MarketPagesTest, wait for lists to fill, read book and
 * album names, find views by exact text and tap them. They cut the store off by setting
 * http.proxyPort to 1 until server.useAsProxy restores it. List counts include one footer row, so
 * a page of n books is awaited as n + 1 rows.
 */
package com.alreren.mayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.data.model.DBook;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class MarketTest extends StoreTest {
	/**
	 * Opens the activity the app asked for last, as the system would.
	 */
	static <T extends Activity> T next(Class<T> type) {
		// Takes the intent off the application's record of started activities, so successive calls
		// see successive starts. The activity is then built from that intent through its whole
		// setup.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static void waitForRows(final AdapterView<?> list, final int rows) throws Exception {
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The adapter can be unset until the first load returns; a count at or above the
				// target ends the wait.
				return list.getAdapter() != null && list.getAdapter().getCount() >= rows;
			}
		});
	}

	/**
	 * The book names the list holds, footer left out.
	 */
	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			// Items that are neither DBook nor DAlbum, such as the footer, are skipped.
			if (item instanceof DBook) {
				names.add(((DBook) item).name);
			} else if (item instanceof DAlbum) {
				names.add(((DAlbum) item).name);
			}
		}
		return names;
	}

	static View withText(View view, String text) {
		// Searches depth-first in child order; the first view whose whole text equals the given
		// one wins, and null means no view matched.
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = withText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Taps the text as a finger would: the nearest view around it that listens for taps.
	 */
	static void tap(View root, String text) {
		View view = withText(root, text);
		// Climbs from the text view through its parents until one has a click listener. A text
		// that is not found makes this throw.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
	}

	/**
	 * Waits for the toast, after the given number already shown, that says the network failed.
	 */
	static void saysOffline(final int toasts) throws Exception {
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for the count to pass the given number, e.g. 0 waits for the first toast.
				// The latest toast's info text must then be the offline message.
				return ShadowToast.shownToastCount() > toasts;
			}
		});
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.sofeware_page_notfound_net),
				((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info)).getText());
	}

	/**
	 * Taps the text with the store out of reach, waits for the network error, and brings the
	 * store back.
	 */
	static void tapOffline(View root, String text, StoreServer server) throws Exception {
		int toasts = ShadowToast.shownToastCount();
		// Port 1 makes the store unreachable for this tap.
		System.setProperty("http.proxyPort", "1");
		tap(root, text);
		saysOffline(toasts);
		server.useAsProxy();
		// Exactly one new toast, so the failure was reported once.
		assertEquals(toasts + 1, ShadowToast.shownToastCount());
	}

	/**
	 * A tap on the list's "more" footer that fails adds nothing to the list.
	 */
	static void moreOfflineAddsNothing(ListView list, StoreServer server) throws Exception {
		int rows = list.getAdapter().getCount();
		// The footer is the last row, so its view is built from position rows − 1 and its 更多 text
		// is tapped.
		tapOffline(list.getAdapter().getView(rows - 1, null, list), "更多", server);
		assertEquals(rows, list.getAdapter().getCount());
	}

	private static void click(ListView list, int position) {
		// Clicks an item with no view and id 0.
		list.performItemClick(null, position, 0);
	}

	@Test
	public void homeListsBoardsAndBannersOpenTheirBooks() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		ListView boards = (ListView) market.findViewById(R.id.album_list);
		waitForRows(boards, 6);
		// Six rows are awaited: these five boards and the footer.
		assertEquals("[热门小说, 大家都在看, 名家经典, 武侠江湖, 女生最爱]", names(boards).toString());

		AdapterView<?> banners = (AdapterView<?>) market.findViewById(R.id.market_ad_galley);
		// The banner item at position 6 opens the album 名家经典, whose six books fill seven rows with
		// the footer.
		banners.performItemClick(null, 6, 0);
		AlbumBooksActivity album = next(AlbumBooksActivity.class);
		assertEquals("名家经典", album.getTitle());
		ListView books = (ListView) album.findViewById(R.id.book_list);
		waitForRows(books, 7);
		assertEquals("[红楼梦, 西游记, 水浒传, 三国演义, 聊斋志异, 镜花缘]", names(books).toString());
		moreOfflineAddsNothing(books, server);
		click(books, 1);
		// Position 1 is the second book; the detail screen receives it as the book parcelable,
		// whose id must be 1002.
		assertEquals(1002, ((DBook) next(BookDetailActivity.class).getIntent().getParcelableExtra("book")).bookid);
	}

	@Test
	public void titleBarGoesHomeThenToTheShelfAndOpensTheDownloads() {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		market.findViewById(R.id.toolbar_item4).performClick();
		// Back from the fourth tab returns the flipper to its first page and moves the highlight
		// from item 4 to item 1.
		market.findViewById(R.id.meun_back).performClick();
		assertEquals(0, ((android.widget.ViewFlipper) market.findViewById(R.id.flipper)).getDisplayedChild());
		assertTrue(market.findViewById(R.id.toolbar_item1).getBackground() != null);
		assertEquals(null, market.findViewById(R.id.toolbar_item4).getBackground());
		market.findViewById(R.id.meun_download).performClick();
		assertEquals(DownLoadActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
		// Back on the home page finishes the store and starts the shelf.
		market.findViewById(R.id.meun_back).performClick();
		assertTrue(market.isFinishing());
		assertEquals(ShelfActivity.class.getName(), shadowOf(market).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void ranksOpenTheirListsTabByTabAndMoreAddsTheNextPage() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		market.findViewById(R.id.toolbar_item2).performClick();
		ListView ranks = (ListView) market.findViewById(R.id.rank_list);
		waitForRows(ranks, 3);
		click(ranks, 0);
		RankDetailActivity detail = next(RankDetailActivity.class);
		ListView hits = (ListView) detail.findViewById(R.id.listview1);
		// The click-rank list loads first: ten books and the footer.
		waitForRows(hits, 11);
		assertEquals(10, names(hits).size());
		ListView likes = (ListView) detail.findViewById(R.id.listview2);
		// Tapped offline, the second tab's list gets no adapter. Tapping it again online loads
		// five books and the footer.
		tapOffline(detail.getWindow().getDecorView(), "收藏榜", server);
		assertEquals(null, likes.getAdapter());
		tap(detail.getWindow().getDecorView(), "收藏榜");
		waitForRows(likes, 6);
		assertEquals("[星河万界, 青云剑歌, 大明钦天监, 长安小食铺, 九州龙脉]", names(likes).toString());
		tap(detail.getWindow().getDecorView(), "点击榜");
		moreOfflineAddsNothing(hits, server);
		// After the failed footer tap, footer_more loads the next page, whose first book lands at
		// position 10.
		detail.findViewById(R.id.footer_more).performClick();
		waitForRows(hits, 12);
		assertEquals("水浒传", names(hits).get(10));

		tap(market.getWindow().getDecorView(), "新书");
		ListView newBooks = (ListView) market.findViewById(R.id.book_list);
		waitForRows(newBooks, 11);
		assertEquals("雁门关外", names(newBooks).get(0));
		// Position 10 is the footer after ten books; one more page brings 14 books and 15 rows.
		newBooks.getAdapter().getView(10, null, newBooks).performClick();
		waitForRows(newBooks, 15);
		assertEquals(14, names(newBooks).size());
	}

	@Test
	public void categoriesSplitIntoTwoTabsAndOpenTheirBooks() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		market.findViewById(R.id.toolbar_item3).performClick();
		final ViewGroup online = (ViewGroup) market.findViewById(R.id.category1_list);
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return online.getChildCount() > 0;
			}
		});
		// The online list holds 修真仙侠 but not 四大名著, which is tapped only after switching to the
		// 畅销实体书 tab.
		assertTrue(withText(online, "修真仙侠") != null);
		View printed = market.findViewById(R.id.category2_list);
		assertEquals(null, withText(online, "四大名著"));
		tap(market.getWindow().getDecorView(), "畅销实体书");
		tap(printed, "四大名著");
		CategoryBooksActivity category = next(CategoryBooksActivity.class);
		ListView books = (ListView) category.findViewById(R.id.book_list);
		waitForRows(books, 5);
		assertEquals("[红楼梦, 西游记, 水浒传, 三国演义]", names(books).toString());
		moreOfflineAddsNothing(books, server);
	}

	@Test
	public void searchFindsByAChineseWordAndHotWordsOpenTheirScreens() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		market.findViewById(R.id.toolbar_item4).performClick();
		final View words = market.findViewById(R.id.rel_content_list);
		// The hot words arrive from the server, so the wait is for the author name to appear.
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withText(words, "苏小暖") != null;
			}
		});
		tap(words, "苏小暖");
		ListView authorBooks = (ListView) next(AuthorBooksActivity.class).findViewById(R.id.book_list);
		// Two books and the footer.
		waitForRows(authorBooks, 3);
		assertEquals("[长安小食铺, 写字楼里的春天]", names(authorBooks).toString());
		moreOfflineAddsNothing(authorBooks, server);
		tap(words, "红楼梦");
		assertEquals(1001, ((DBook) next(BookDetailActivity.class).getIntent().getParcelableExtra("book")).bookid);

		EditText box = (EditText) market.findViewById(R.id.search_book_key_word);
		box.setText("小食");
		market.findViewById(R.id.search_book_go_search).performClick();
		ListView found = (ListView) next(SearchBooksActivity.class).findViewById(R.id.book_list);
		// One match and the footer.
		waitForRows(found, 2);
		assertEquals("[长安小食铺]", names(found).toString());
		moreOfflineAddsNothing(found, server);
		market.findViewById(R.id.search_book_clear).performClick();
		assertEquals("", box.getText().toString());
	}

	@Test
	public void aSearchATagAndAnAuthorWithAnAmpersandFindTheirBook() throws Exception {
		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		market.findViewById(R.id.toolbar_item4).performClick();
		((EditText) market.findViewById(R.id.search_book_key_word)).setText("南山客&苏小暖");
		market.findViewById(R.id.search_book_go_search).performClick();
		ListView found = (ListView) next(SearchBooksActivity.class).findViewById(R.id.book_list);
		waitForRows(found, 2);
		assertEquals("[刀与酒]", names(found).toString());
		click(found, 0);
		final BookDetailActivity detail = next(BookDetailActivity.class);
		// The tag text is waited for before tapping, since the detail screen fills it after it
		// opens.
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withText(detail.getWindow().getDecorView(), "刀&剑") != null;
			}
		});
		tap(detail.getWindow().getDecorView(), "刀&剑");
		ListView tagged = (ListView) next(TagBooksActivity.class).findViewById(R.id.book_list);
		waitForRows(tagged, 2);
		assertEquals("[刀与酒]", names(tagged).toString());
		tap(detail.getWindow().getDecorView(), "南山客&苏小暖");
		ListView authored = (ListView) next(AuthorBooksActivity.class).findViewById(R.id.book_list);
		waitForRows(authored, 2);
		assertEquals("[刀与酒]", names(authored).toString());
	}

	@Test
	public void recommendedAppsOpenTheirAddress() throws Exception {
		RecommendActivity recommend = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		ListView apps = (ListView) recommend.findViewById(R.id.reclistview);
		waitForRows(apps, 3);
		// Row 1 is the second app; its download button must start ACTION_VIEW on its apk address.
		View row = apps.getAdapter().getView(1, null, apps);
		assertEquals("蚂蚁记账", ((TextView) row.findViewById(R.id.rec_title)).getText());
		row.findViewById(R.id.rec_down).performClick();
		Intent view = shadowOf(recommend).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://down.mayi.example/apps/jizhang.apk", view.getDataString());
	}

	@Test
	public void withoutANetworkTheStoreSaysSo() {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, the shelf's store button starts nothing and shows the offline
		// toast, and the store activity is finishing as soon as it is set up.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		String offline = RuntimeEnvironment.getApplication().getString(R.string.sofeware_page_notfound_net);

		ShelfActivity shelf = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		shelf.findViewById(R.id.toolbar_item2).performClick();
		assertEquals(null, shadowOf(shelf).getNextStartedActivity());
		assertEquals(offline, ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info)).getText());

		MarketActivity market = Robolectric.buildActivity(MarketActivity.class).setup().get();
		assertTrue(market.isFinishing());
	}
}

