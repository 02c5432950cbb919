/*
 * Drives the font list screen against the store server and storage card that StoreTest sets up for
 * each test. openList waits until the activity has its adapter, download taps a row's button and
 * waits for the "使用" label, and storeFont puts a font row in the database ahead of time. The tests
 * check listing and refreshing from the server, the downloaded file and its database row, failed
 * and refused downloads, choosing the font in use, and the reader's font popup, which opens this
 * screen and picks up its result.
 */
package com.mirotro.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alreren.mayi.Device;
import com.alreren.mayi.StoreTest;
import com.alreren.mayi.R;
import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.data.manager.DDownLoadTaskManager;
import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DDownLoadTask;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.reader.Paths;
import com.mirotro.zlibrary.text.view.style.ZLTextStyleCollection;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FontActivityTest extends StoreTest {
	/**
	 * The intent may be null; the list fills only after loading, so this polls until the
	 * activity's adapter field is set, and rows exist before callers read them.
	 */
	static FontActivity openList(Intent intent) throws Exception {
		final FontActivity activity = Robolectric.buildActivity(FontActivity.class, intent).setup().get();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return activity.adapter != null;
			}
		});
		return activity;
	}

	static ListView list(FontActivity activity) {
		return (ListView) activity.findViewById(R.id.font_list_view);
	}

	/**
	 * getChildAt counts laid-out rows from the first visible one, so row equals list position only
	 * while the list is scrolled to its top.
	 */
	static String text(FontActivity activity, int row, int id) {
		return ((TextView) list(activity).getChildAt(row).findViewById(id)).getText().toString();
	}

	/** Taps the row's button and waits until the service has downloaded its font. */
	static void download(final FontActivity activity, final int row) throws Exception {
		list(activity).getChildAt(row).findViewById(R.id.install_button).performClick();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The label turning to "使用" marks the end of the download.
				return text(activity, row, R.id.install_button).equals("使用");
			}
		});
	}

	/**
	 * Type 1 is the type the tests read fonts back with through getPluginsByType(1); a null url
	 * leaves the row without a download address.
	 */
	static void storeFont(String name, String url) {
		final DPlugin font = new DPlugin();
		font.type = 1;
		font.name = name;
		font.down_url = url;
		new DPluginManager().add(font);
	}

	@Test
	public void theListShowsTheServersFonts() throws Exception {
		final FontActivity activity = openList(null);
		final String[] names = { "清秀细体", "等宽斜体", "典雅粗宋" };
		for (int i = 0; i < names.length; i++) {
			assertEquals(names[i], text(activity, i, R.id.font_name));
		}
		// Only the first row's size and "下载" label are checked; afterwards the database holds the
		// server's 3 fonts, so the list is saved as well as shown.
		assertEquals("347KB", text(activity, 0, R.id.font_size));
		assertEquals("下载", text(activity, 0, R.id.install_button));
		assertEquals(3, new DPluginManager().getPluginsByType(1).size());
		activity.findViewById(R.id.meun_font_exit).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void leavingBeforeTheListHasLoadedCloses() throws Exception {
		// Port 0 binds any free port; nothing ever reads from this socket, so HTTP sent through
		// that proxy port gets no reply and the list can't finish loading before destroy runs.
		ServerSocket silent = new ServerSocket(0);
		System.setProperty("http.proxyPort", String.valueOf(silent.getLocalPort()));
		try {
			assertTrue(Robolectric.buildActivity(FontActivity.class).setup().destroy().get().isDestroyed());
		} finally {
			silent.close();
		}
	}

	@Test
	public void aStoredListIsShownAndRefreshedFromTheServer() throws Exception {
		storeFont("清秀细体", null);
		// Marks row id 1 as downloaded with a file path and family, so before any refresh the
		// single row already shows "使用".
		new DPluginManager().updateDownComplete("1", "/sdcard/Fonts/清秀细体.ttf", "DejaVu Sans Light");
		final FontActivity activity = openList(null);
		assertEquals(1, list(activity).getChildCount());
		assertEquals("使用", text(activity, 0, R.id.install_button));
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return new DPluginManager().getPluginsByType(1).size() == 3;
			}
		});
		// After the refresh the stored font keeps its family and gains its size from the server,
		// so rows are merged rather than replaced.
		final DPlugin font = new DPluginManager().findById(1L);
		assertEquals("347KB", font.size);
		assertEquals("DejaVu Sans Light", font.info);
		activity.findViewById(R.id.meun_down_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aDownloadEndsInTheFontsFolderWithItsFamilyAndTheUseButton() throws Exception {
		download(openList(null), 0);
		final File file = new File(Paths.FontsDirectoryOption().getValue(), "清秀细体.ttf");
		assertEquals(355824, file.length());
		final DPlugin font = new DPluginManager().findById(1L);
		assertEquals(1, font.down_status);
		assertEquals("DejaVu Sans Light", font.info);
		assertEquals(file.getPath(), font.down_path);
		// Starting at -1 lets the first progress value pass; each later type 0 broadcast must not
		// fall below the one before, and the last must be 100.
		long progress = -1;
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (intent.getIntExtra("type", -1) == 0) {
				assertTrue(intent.getLongExtra("process_progress", 0) >= progress);
				progress = intent.getLongExtra("process_progress", 0);
			}
		}
		assertEquals(100, progress);
	}

	@Test
	public void aFontThatFailedToDownloadDownloadsOnTheNextTry() throws Exception {
		final ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo network = connectivity.getActiveNetworkInfo();
		final FontActivity activity = openList(null);
		// No active network makes the first try fail with a toast; the saved network is restored
		// and a fresh list must then download the same row.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		list(activity).getChildAt(0).findViewById(R.id.install_button).performClick();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		shadowOf(connectivity).setActiveNetworkInfo(network);
		final FontActivity again = openList(null);
		download(again, 0);
		assertEquals("使用", text(again, 0, R.id.install_button));
	}

	@Test
	public void aFontDownloadLeavesTheBookDownloadOfTheSameIdAlone() throws Exception {
		final DDownLoadTask book = new DDownLoadTask();
		book.res_length = 1000;
		book.res_status = 1;
		// A book download task is created first as id 1, the same id the first font row gets; the
		// font download must leave its length and status as they were.
		assertEquals(1, new DDownLoadTaskManager().addTask(book));
		download(openList(null), 0);
		final DDownLoadTask after = new DDownLoadTaskManager().findById(1L);
		assertEquals(1000, after.res_length);
		assertEquals(1, after.res_status);
	}

	@Test
	public void usingAFontSetsTheBaseStylesFamily() throws Exception {
		final FontActivity activity = openList(null);
		download(activity, 0);
		// Tapping the button of a downloaded font selects it: the label becomes "使用中", the base
		// style takes its family, and findByUsing returns it.
		list(activity).getChildAt(0).findViewById(R.id.install_button).performClick();
		assertEquals("使用中", text(activity, 0, R.id.install_button));
		assertEquals("DejaVu Sans Light", ZLTextStyleCollection.Instance().getBaseStyle().getFontFamily());
		assertEquals("清秀细体", new DPluginManager().findByUsing().name);

		download(activity, 1);
		// An item click on row 1 switches fonts; idling the main looper runs the posted work
		// before the labels and family are checked.
		shadowOf(list(activity)).performItemClick(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("DejaVu Sans Mono", ZLTextStyleCollection.Instance().getBaseStyle().getFontFamily());
		assertEquals("使用", text(activity, 0, R.id.install_button));
		assertEquals("使用中", text(activity, 1, R.id.install_button));
	}

	@Test
	public void aFileThatIsNotAFontIsRefused() throws Exception {
		// The file behind this url is not a font: it is still written to the fonts folder as a
		// .ttf, yet the row stays at status 0 with no family, and a toast with a failure message
		// appears.
		storeFont("假字体", "http://fontserver.example/fonts/1001.zip");
		list(openList(null)).getChildAt(0).findViewById(R.id.install_button).performClick();
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getLatestToast() != null;
			}
		});
		assertEquals("字体下载失败", ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.info)).getText().toString());
		assertTrue(new File(Paths.FontsDirectoryOption().getValue(), "假字体.ttf").exists());
		assertEquals(0, new DPluginManager().findById(1L).down_status);
		assertNull(new DPluginManager().findById(1L).info);
	}

	static ListView popupList(ReaderActivity activity) throws Exception {
		// Item 6 of the reader's menu opens the font popup; its list gets an adapter only later,
		// so this waits for it.
		ReaderActivityTest.pickFromMenu(activity, 6);
		final ListView list = (ListView) activity.findViewById(R.id.font_list);
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		return list;
	}

	static int tick(ListView list, int row) {
		final ImageView tick = (ImageView) list.getAdapter().getView(row, null, list).findViewById(R.id.font_select);
		// Gives the drawable resource the row's select image came from, which tells the on and off
		// ticks apart.
		return shadowOf(tick.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void aFontGotFromThePopupShowsInItsListAndInTheText() throws Exception {
		final File book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.txt");
		final FileOutputStream out = new FileOutputStream(book);
		out.write("Chapter 1\r\n  The quick brown fox jumps over the lazy dog, 0123456789.\r\n".getBytes("GBK"));
		out.close();
		// The books database is created before the reader opens, and the family is set to "Droid
		// Sans" so the first drawing uses a known font.
		new SQLiteBooksDatabase(RuntimeEnvironment.getApplication(), "READER");
		ZLTextStyleCollection.Instance().getBaseStyle().FontFamilyOption.setValue("Droid Sans");
		final ActivityController<ReaderActivity> reader = ReaderActivityTest.open(book.getPath());
		final ReaderActivity activity = reader.get();
		final Bitmap before = ReaderActivityTest.draw(ReaderActivityTest.widget(activity));
		ListView fonts = popupList(activity);
		// Row 1 of the popup starts another screen; the reader is paused and stopped as it would
		// be when that screen comes to the front.
		fonts.getAdapter().getView(1, null, fonts).performClick();
		final Intent more = shadowOf(activity).getNextStartedActivity();
		reader.pause().stop();

		final FontActivity fontList = openList(more);
		download(fontList, 0);
		list(fontList).getChildAt(0).findViewById(R.id.install_button).performClick();
		fontList.findViewById(R.id.meun_down_back).performClick();
		// Coming back to the reader must redraw the page in the new font, so the drawing differs
		// from the one before; the popup then lists 3 rows with row 0 ticked on.
		reader.restart().resume();
		assertFalse(before.sameAs(ReaderActivityTest.draw(ReaderActivityTest.widget(activity))));

		fonts = popupList(activity);
		assertEquals(3, fonts.getAdapter().getCount());
		assertEquals(R.drawable.fontzoom_select_btn_on, tick(fonts, 0));
		assertEquals(R.drawable.fontzoom_select_btn_off, tick(fonts, 1));
	}
}
