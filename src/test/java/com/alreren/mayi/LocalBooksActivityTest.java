/*
 * Tests the local file browser on a card holding novels/old/红楼梦.txt, novels/a.epub and notes.doc.
 * Rows are LocalFile items, and position 0 is the up row. Ticking or clicking a book puts it on
 * the shelf, and the shared data base is closed after each test.
 */
package com.alreren.mayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mirotro.android.reader.ReaderActivity;
import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.file.model.LocalFile;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LocalBooksActivityTest {
	private File card;
	private LocalBooksActivity activity;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		card = Device.mountStorage();
		new File(card, "novels/old").mkdirs();
		write(new File(card, "novels/old/红楼梦.txt"));
		write(new File(card, "novels/a.epub"));
		write(new File(card, "notes.doc"));
		activity = Robolectric.buildActivity(LocalBooksActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.file_list_view);
	}

	@After
	public void closeDatabase() {
		DataBase.getInstance(null).close();
	}

	private static void write(File file) throws Exception {
		FileOutputStream out = new FileOutputStream(file);
		out.write("第一章 开头".getBytes("GBK"));
		out.close();
	}

	private void click(int position) {
		// Runs posted main-thread work first, so the click lands on the list the previous click
		// produced.
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(list).performItemClick(position);
	}

	private String name(int position) {
		return ((LocalFile) list.getAdapter().getItem(position)).fileName;
	}

	@Test
	public void browsesFoldersTicksBooksAndOpensThem() throws Exception {
		// One up row plus the novels folder; notes.doc sits at the top of the card too but is not
		// listed.
		assertEquals(1 + 1, list.getAdapter().getCount());
		assertEquals("novels", name(1));
		// The first click enters novels, where position 1 is the folder old; the second enters
		// old, where the book is position 1.
		click(1);
		click(1);
		assertEquals("红楼梦.txt", name(1));
		final String path = new File(card, "novels/old/红楼梦.txt").getPath();

		// A fresh row view from the adapter. Its tick box adds the path to the shelf and removes
		// it again at once.
		CheckBox tick = (CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.is_add);
		tick.setChecked(true);
		assertTrue(new DShelfManager().findByPath(path));
		tick.setChecked(false);
		assertFalse(new DShelfManager().findByPath(path));

		// Clicking the book puts it back on the shelf and starts the reader with its path as the
		// BookPath extra.
		click(1);
		assertTrue(new DShelfManager().findByPath(path));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ReaderActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(path, intent.getStringExtra("BookPath"));

		// Back climbs to novels, where old is again position 1.
		activity.findViewById(R.id.meun_local_back).performClick();
		assertEquals("old", name(1));
	}

	@Test
	public void twoQuickTicksPutBothBooksInTheReadersList() throws Exception {
		write(new File(card, "novels/old/西游记.txt"));
		// The reader's database is created before the ticks, whose background tasks fill its
		// BookList table.
		new SQLiteBooksDatabase(activity, "READER");
		click(1);
		click(1);
		// Holding the AsyncTask executor lets both ticks queue their tasks before either runs, as
		// two quick taps would; runAll then runs them.
		PausedExecutorService tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		((CheckBox) list.getAdapter().getView(1, null, list).findViewById(R.id.is_add)).setChecked(true);
		((CheckBox) list.getAdapter().getView(2, null, list).findViewById(R.id.is_add)).setChecked(true);
		tasks.runAll();
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("books.db").getPath(), null, 0);
		Cursor cursor = db.rawQuery("SELECT book_id FROM BookList", null);
		// One BookList row per ticked book: 红楼梦.txt and 西游记.txt at positions 1 and 2.
		assertEquals(2, cursor.getCount());
		cursor.close();
		db.close();
	}

	@Test
	public void scanFindsEveryBookOnTheCard() throws Exception {
		activity.findViewById(R.id.scan_all).performClick();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The up row plus the two books under novels, with notes.doc never counted. The
				// assertion below expects a.epub before 红楼梦.txt.
				return list.getAdapter().getCount() == 3;
			}
		});
		ListAdapter adapter = list.getAdapter();
		assertEquals(3, adapter.getCount());
		assertEquals("[a.epub, 红楼梦.txt]", "[" + name(1) + ", " + name(2) + "]");
	}

	@Test
	public void withoutACardTheUpRowStopsAtTheAppsOwnFolder() {
		// With the card unmounted, thirty clicks on the up row climb as far as it allows. The path
		// shown must end at the app's files folder and go no higher.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
		activity = Robolectric.buildActivity(LocalBooksActivity.class).setup().get();
		list = (ListView) activity.findViewById(R.id.file_list_view);
		for (int i = 0; i < 30; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			list.getChildAt(0).performClick();
		}
		assertEquals(activity.getFilesDir().getPath(), ((TextView) activity.findViewById(R.id.file_path)).getText());
	}
}
