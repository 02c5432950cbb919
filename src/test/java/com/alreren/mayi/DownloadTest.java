/*
 * Exercises book downloading under Robolectric against the inherited store server and storage
 * card: the book detail screen, the download list screen, the download service driven by intents,
 * and the update and ad download services. Helpers store tasks with partial files on the card and
 * drive touches. They wait either by running the main looper or by sleeping while it is held.
 * Assertions compare files on disk with the bytes the server serves.
 */
package com.alreren.mayi;

import static com.alreren.mayi.MarketTest.next;
import static com.alreren.mayi.MarketTest.tap;
import static com.alreren.mayi.MarketTest.waitForRows;
import static com.alreren.mayi.MarketTest.withText;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.file.download.DownLoadService;
import com.mirotro.framework.file.font.download.FontService;
import com.mirotro.framework.network.HttpClient;
import com.mirotro.framework.service.AdDownService;
import com.mirotro.framework.service.UpdateService;
import com.mirotro.framework.task.GenericTask;
import com.mirotro.framework.task.TaskParams;
import com.mirotro.framework.task.TaskResult;
import com.umeng.analytics.MobclickAgent;
import com.umeng.api.sns.UMSnsService;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class DownloadTest extends StoreTest {
	/**
	 * Base address of the served book files; for example BOOKS + 1007 + ".txt" is the URL of book
	 * 1007.
	 */
	private static final String BOOKS = "http://down.mayi.example/books/";

	@Before
	public void setUp() {
		new SQLiteBooksDatabase(RuntimeEnvironment.getApplication(), "READER");
	}

	/**
	 * Fetches a file through the app's own HttpClient, giving the exact bytes a finished download
	 * must match.
	 */
	private static byte[] served(String url) throws Exception {
		return Device.read(new HttpClient().get(url));
	}

	/**
	 * Opens the detail screen for a bare DBook carrying only the id. It then runs the looper until
	 * the guess list shows 星河万界 and at least one comment row exists, so callers get a fully loaded
	 * page.
	 */
	private BookDetailActivity detail(int bookid) throws Exception {
		DBook book = new DBook();
		book.bookid = bookid;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), BookDetailActivity.class);
		intent.putExtra("book", book);
		final BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class, intent).setup().get();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return withText(detail.findViewById(R.id.book_detail_guess), "星河万界") != null
						&& ((ViewGroup) detail.findViewById(R.id.book_detail_comments)).getChildCount() > 0;
			}
		});
		return detail;
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the latest toast's info text view, so it relies on the app's toasts using a layout
	 * with that id.
	 */
	private static String toast() {
		return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info)).getText().toString();
	}

	@Test
	public void detailShowsTheBookAndLeadsToItsTagsGuessesCommentsAndSharing() throws Exception {
		final BookDetailActivity detail = detail(1007);
		View page = detail.getWindow().getDecorView();
		assertEquals("青云剑歌", text(page, R.id.book_detail_name));
		assertEquals("南山客", text(page, R.id.book_detail_author));
		assertTrue(text(page, R.id.book_detail_intro).startsWith("山村少年陆小川"));
		for (String link : new String[] { "txt(1KB)", "rar(1KB)", "zip(1KB)" }) {
			assertTrue(withText(page, link) != null);
		}
		final ViewGroup comments = (ViewGroup) detail.findViewById(R.id.book_detail_comments);
		assertEquals(5, comments.getChildCount());
		tap(page, "更多");
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return comments.getChildCount() == 7;
			}
		});
		assertEquals(7, comments.getChildCount());

		tap(page, "分享");
		assertEquals("青云剑歌", UMSnsService.lastParams.get("bookname"));
		tap(page, "推荐给好友");
		Intent chooser = shadowOf(detail).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text must equal the app_share_text config value as MobclickAgent returns it.
		assertEquals(MobclickAgent.getConfigParams(detail, "app_share_text"), send.getStringExtra(Intent.EXTRA_TEXT));

		tap(page, "热血");
		ListView tagged = (ListView) next(TagBooksActivity.class).findViewById(R.id.book_list);
		waitForRows(tagged, 4);
		assertEquals("[青云剑歌, 星河万界, 九州龙脉]", MarketTest.names(tagged).toString());
		MarketTest.moreOfflineAddsNothing(tagged, server);

		tap(detail.findViewById(R.id.book_detail_guess), "星河万界");
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text(detail.getWindow().getDecorView(), R.id.book_detail_name).equals("星河万界")
						&& comments.getChildCount() == 2;
			}
		});
		assertEquals("墨染青衫", text(page, R.id.book_detail_author));
		assertEquals(2, comments.getChildCount());
		tap(page, "墨染青衫");
		assertEquals("墨染青衫", ((com.mirotro.framework.data.model.DHotAuthor) next(AuthorBooksActivity.class)
				.getIntent().getParcelableExtra("author")).name);
		// Opening the author list also finishes the detail screen.
		assertTrue(detail.isFinishing());
	}

	@Test
	public void withoutABookTheDetailSaysSoAndCloses() {
		BookDetailActivity detail = Robolectric.buildActivity(BookDetailActivity.class).setup().get();
		// Without a book extra the screen shows the book_error toast and finishes at once.
		assertEquals(detail.getString(R.string.book_error), toast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void eachFormatEndsAsAReadableTxtOnTheShelfAndInTheReaderLibrary() throws Exception {
		BookDetailActivity detail = detail(1007);
		View page = detail.getWindow().getDecorView();
		tap(page, "txt(1KB)");
		// A second tap on the same link must not queue another task; the screen answers with
		// download_already instead.
		tap(page, "txt(1KB)");
		assertEquals(detail.getString(R.string.download_already), toast());
		tap(page, "zip(1KB)");
		tap(page, "rar(1KB)");
		// Three formats of one book give three shelf entries and three reader library rows; the
		// condition waits for both counts.
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DShelfManager().getShelfBooks().size() == 3 && readerBooks() == 3;
			}
		});
		byte[] text = served(BOOKS + "1007.txt");
		List<DShelf> shelf = new DShelfManager().getShelfBooks();
		assertEquals(3, shelf.size());
		for (DShelf book : shelf) {
			assertEquals("青云剑歌", book.name);
			assertTrue(book.path, book.path.endsWith(".txt"));
			// Every entry is a .txt whose bytes equal the served txt, so the zip and rar files
			// were unpacked to the same text.
			assertArrayEquals(text, Files.readAllBytes(new File(book.path).toPath()));
		}
		assertEquals(3, readerBooks());
		// Finished tasks no longer appear among the downloads.
		assertEquals(0, new DDownLoadTaskManager().getDownLoads().size());
	}

	private static int readerBooks() {
		// Opens the reader's books.db read-write (flags 0) and counts its BookList rows.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("books.db").getPath(), null, 0);
		Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM BookList", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	/**
	 * A task stored as the download screen knows it, with the first bytes of its file on the card.
	 */
	private DDownLoadTask storedTask(int bookid, int bytesDone, int status) throws Exception {
		byte[] text = served(BOOKS + bookid + ".txt");
		// The part file name is the book id followed by 1, so book 1001 gets mayi/books/10011.txt,
		// the same digits as res_downid = 1001 * 10 + 1.
		File part = new File(card, "mayi/books/" + bookid + "1.txt");
		part.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(part);
		// Only the first bytesDone bytes are written, so a resumed download must fetch the rest.
		// bytesDone must not exceed the served length, or write throws.
		out.write(text, 0, bytesDone);
		out.close();
		DDownLoadTask task = new DDownLoadTask();
		task.res_url = BOOKS + bookid + ".txt";
		task.res_name = "书" + bookid;
		task.res_save_path = part.getPath();
		task.res_length = text.length;
		task.res_download_len = bytesDone;
		task.res_status = status;
		task.res_bookid = bookid;
		task.res_downid = bookid * 10 + 1;
		// The id returned by addTask becomes the task id used by the row tags and the service
		// intents.
		task.id = new DDownLoadTaskManager().addTask(task);
		return task;
	}

	private static ListView rows(final DownLoadActivity activity) throws Exception {
		ListView list = (ListView) activity.findViewById(R.id.down_list_view);
		// Once rows appear, one more idle run lets pending main-thread work finish before callers
		// touch them.
		waitForRows(list, 1);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	/**
	 * Holds a finger on the row past the long-press time, then lifts it.
	 */
	private static void longPress(ListView list, View row) {
		long down = SystemClock.uptimeMillis();
		float x = row.getWidth() / 2f;
		// The press lands at the row's center in list coordinates, so the list routes it to that
		// row.
		float y = row.getTop() + row.getHeight() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moving the looper clock to twice the long-press timeout fires the pending long-press
		// callback before the finger lifts.
		shadowOf(Looper.getMainLooper()).idleFor(ViewConfiguration.getLongPressTimeout() * 2, TimeUnit.MILLISECONDS);
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void tapRow(ListView list) throws Exception {
		// Clicks the first row as position 0 with id 0, then runs any service the click started,
		// since started services only run through Device.startServices.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Device.startServices();
	}

	private void waitForShelf(final int books) throws Exception {
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DShelfManager().getShelfBooks().size() == books;
			}
		});
	}

	@Test
	public void aTaskStillRunningDoesNotHoldBackTheDownloadList() throws Exception {
		final CountDownLatch running = new CountDownLatch(1);
		new GenericTask() {
			@Override
			protected TaskResult _doInBackground(TaskParams... params) {
				try {
					running.await();
				} catch (InterruptedException e) {
				}
				return TaskResult.OK;
			}
		}.execute();
		storedTask(1001, 500, 0);
		try {
			assertEquals(1, rows(Robolectric.buildActivity(DownLoadActivity.class).setup().get()).getCount());
		} finally {
			running.countDown();
		}
	}

	@Test
	public void pauseThenContinueResumesFromThePartFile() throws Exception {
		DDownLoadTask task = storedTask(1001, 500, 0);
		DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		ListView list = rows(activity);
		// The first tap on a task with status 0 pauses it: storage shows status 1 and the pause
		// view is visible.
		tapRow(list);
		assertEquals(1, new DDownLoadTaskManager().findById(task.id).res_status);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.down_state_pause).getVisibility());
		// The second tap continues from the 500-byte part file; the finished book reaches the
		// shelf and leaves the list.
		tapRow(list);
		waitForShelf(1);
		DShelf book = new DShelfManager().getShelfBooks().get(0);
		assertArrayEquals(served(task.res_url), Files.readAllBytes(new File(book.path).toPath()));
		assertEquals(0, list.getAdapter().getCount());
	}

	@Test
	public void aFailedDownloadRetriesFromItsPartFile() throws Exception {
		ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		final DDownLoadTask task = storedTask(1003, 1100, 0);
		// With no active network the type 6 request ends in the failed status 2. The saved network
		// is restored before the retry from the list.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		Intent start = new Intent("com.mirotro.framework.file.download.IDownLoadService");
		start.putExtra("type", 6);
		start.putExtra("taskid", task.id);
		RuntimeEnvironment.getApplication().startService(start);
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DDownLoadTaskManager().findById(task.id).res_status == 2;
			}
		});
		shadowOf(connectivity).setActiveNetworkInfo(network);

		DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		tapRow(rows(activity));
		waitForShelf(1);
		DShelf book = new DShelfManager().getShelfBooks().get(0);
		assertArrayEquals(served(task.res_url), Files.readAllBytes(new File(book.path).toPath()));
	}

	/**
	 * Sends a request to the download service by its action, with a type and a task id, then runs
	 * it at once.
	 */
	private static void send(int type, long taskid) throws Exception {
		Intent intent = new Intent("com.mirotro.framework.file.download.IDownLoadService");
		intent.putExtra("type", type);
		intent.putExtra("taskid", taskid);
		RuntimeEnvironment.getApplication().startService(intent);
		Device.startServices();
	}

	/**
	 * Waits, the main looper held, until the task's file is whole: its download is still running.
	 */
	private static void waitForFile(DDownLoadTask task) throws Exception {
		for (int i = 0; i < 1000 && new File(task.res_save_path).length() < task.res_length; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void behindSixRunningDownloadsAPausedTaskWaitsAndADeletedOneFreesItsPlace() throws Exception {
		DDownLoadTask[] tasks = new DDownLoadTask[10];
		for (int i = 0; i < tasks.length; i++) {
			// Ten tasks, each starting with a 100-byte part file.
			tasks[i] = storedTask(1001 + i, 100, 0);
		}
		// Eight type 6 requests are sent, and the first six are waited on until their files are
		// whole.
		for (int i = 0; i < 8; i++) {
			send(6, tasks[i].id);
		}
		for (int i = 0; i < 6; i++) {
			waitForFile(tasks[i]);
		}
		// Six run, and the seventh and eighth wait: the seventh is paused and a running one deleted.
		send(3, tasks[6].id);
		send(4, tasks[0].id);
		waitForFile(tasks[7]);
		// Task 6 must still hold only its first 100 bytes, while task 7 took the freed place and
		// completed.
		assertEquals(100, new File(tasks[6].res_save_path).length());
		assertEquals(tasks[7].res_length, new File(tasks[7].res_save_path).length());

		// Closing the service pauses every waiting task.
		send(6, tasks[8].id);
		send(6, tasks[9].id);
		send(7, 0);
		// A fixed 2.5 s sleep gives a task that did start time to write, so an unchanged 100 bytes
		// shows task 9 never ran.
		Thread.sleep(2500);
		assertEquals(100, new File(tasks[9].res_save_path).length());
	}

	@Test
	public void closingTheServiceKeepsAPausedDownloadPaused() throws Exception {
		DDownLoadTask task = storedTask(1001, 100, 0);
		send(6, task.id);
		waitForFile(task);
		send(3, task.id);
		send(7, 0);
		// After the type 7 request the paused task must still have status 1 in storage.
		assertEquals(1, new DDownLoadTaskManager().findById(task.id).res_status);
	}

	@Test
	public void theDownloadServicesTakeARestartWithoutAnIntent() {
		for (Class<?> type : new Class<?>[] { DownLoadService.class, FontService.class }) {
			Service service = Robolectric.buildService(type.asSubclass(Service.class)).create().get();
			service.onStartCommand(null, 0, 1);
			service.onStartCommand(new Intent(RuntimeEnvironment.getApplication(), type), 0, 2);
		}
	}

	@Test
	public void archivesUnpackUnderAFolderWithADotAndWithTheCardGone() throws Exception {
		// Moves the storage root under a folder whose path has a dot, then remounts so card and
		// its registered free space follow the new root.
		ShadowEnvironment.setExternalStorageDirectory(new File(card, "Android/data/com.alreren.mayi").toPath());
		card = Device.mountStorage();
		BookDetailActivity detail = detail(1007);
		View page = detail.getWindow().getDecorView();
		tap(page, "zip(1KB)");
		waitForShelf(1);
		tap(page, "rar(1KB)");
		Device.startServices();
		DDownLoadTask rar = new DDownLoadTaskManager().getDownLoads().get(0);
		// Only this local copy gets the served size, so that waitForFile knows when the rar is
		// complete.
		rar.res_length = served(rar.res_url).length;
		waitForFile(rar);
		// The card is unmounted once the archive is whole, and the unpacked book must still reach
		// the shelf as the second entry.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		waitForShelf(2);
		byte[] text = served(BOOKS + "1007.txt");
		for (DShelf book : new DShelfManager().getShelfBooks()) {
			assertArrayEquals(text, Files.readAllBytes(new File(book.path).toPath()));
		}
	}

	@Test
	public void cancelAndDeleteAllRemoveTasksAndTheirFiles() throws Exception {
		// Both tasks are stored paused (status 1), so the long-press menu offers continue first
		// and nothing has started the service.
		DDownLoadTask first = storedTask(1002, 300, 1);
		DDownLoadTask second = storedTask(1004, 300, 1);
		DownLoadActivity activity = Robolectric.buildActivity(DownLoadActivity.class).setup().get();
		ListView list = rows(activity);
		View row = list.findViewWithTag(Long.valueOf(first.id));
		longPress(list, row);
		ListView menu = (ListView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.listview);
		assertEquals(activity.getString(R.string.down_menu_continue), menu.getAdapter().getItem(0));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		// Choosing the menu's second item must delete the task's record and part file, leaving one
		// row.
		menu.performItemClick(null, 1, 1);
		Device.startServices();
		assertEquals(null, new DDownLoadTaskManager().findById(first.id));
		assertFalse(new File(first.res_save_path).exists());
		assertEquals(1, list.getAdapter().getCount());

		// Opening the menu shows a popup whose delete-all item must clear the remaining task and
		// its file.
		activity.onMenuOpened(0, null);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.menu_delete_all).performClick();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DDownLoadTaskManager().getDownLoads().isEmpty();
			}
		});
		assertFalse(new File(second.res_save_path).exists());

		activity.findViewById(R.id.meun_down_shelf).performClick();
		assertEquals(ShelfActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void updateAndAdServicesDownloadTheirFileStopAndOpenIt() throws Exception {
		byte[] apk = served("http://down.mayi.example/apps/mayi.apk");
		for (Class<?> service : new Class<?>[] { UpdateService.class, AdDownService.class }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), service);
			intent.putExtra("down_url", "http://down.mayi.example/apps/mayi.apk");
			intent.putExtra("down_name", "蚂蚁");
			RuntimeEnvironment.getApplication().startService(intent);
			Device.startServices();
			// Polls for up to ten seconds, idling the looper, until an activity start is queued.
			for (int i = 0; i < 1000 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() == null; i++) {
				Thread.sleep(10);
				shadowOf(Looper.getMainLooper()).idle();
			}
			Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
			assertEquals(service.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()
					.getComponent().getClassName());
		}
		assertTrue(new File(Environment.getExternalStorageDirectory(), "mayi/apps/mayi.apk").exists());
	}

	@Test
	public void twoAdDownloadsAtOnceEachOpenTheirOwnFile() throws Exception {
		// Two ad downloads run at once. Comparing sets of content hashes shows each install opened
		// its own file, since opening one file twice would leave a single hash.
		HashSet<Integer> apps = new HashSet<Integer>();
		for (String app : new String[] { "jizhang", "tianqi" }) {
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdDownService.class);
			intent.putExtra("down_url", "http://down.mayi.example/apps/" + app + ".apk");
			intent.putExtra("down_name", app);
			RuntimeEnvironment.getApplication().startService(intent);
			apps.add(Arrays.hashCode(served("http://down.mayi.example/apps/" + app + ".apk")));
		}
		final List<Intent> installs = new ArrayList<Intent>();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll takes at most one queued activity start, collecting them until two
				// install intents have been seen.
				Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				if (install != null) {
					installs.add(install);
				}
				return installs.size() == 2;
			}
		});
		HashSet<Integer> opened = new HashSet<Integer>();
		for (Intent install : installs) {
			opened.add(Arrays.hashCode(Files.readAllBytes(new File(install.getData().getPath()).toPath())));
		}
		assertEquals(apps, opened);
	}
}
