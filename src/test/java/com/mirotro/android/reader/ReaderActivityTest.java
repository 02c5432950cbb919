package com.mirotro.android.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

import com.alreren.mayi.R;
import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.zlibrary.core.view.ZLView;
import com.mirotro.zlibrary.ui.android.view.ReaderWidget;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReaderActivityTest {
	private String path;

	@Before
	public void putABookOnTheShelf() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		new SQLiteBooksDatabase(app, "READER");
		final StringBuilder text = new StringBuilder();
		final String[] titles = { "第1章 出发", "第2章 远行", "第3章 归来" };
		for (String title : titles) {
			text.append(title).append("\r\n");
			for (int i = 0; i < 8; ++i) {
				text.append("　　这是").append(title).append("的第").append(i).append("段，写了一些排版用的文字。\r\n");
			}
		}
		final File file = new File(app.getFilesDir(), "book.txt");
		final FileOutputStream out = new FileOutputStream(file);
		out.write(text.toString().getBytes("GBK"));
		out.close();
		path = file.getPath();
		final DShelf shelf = new DShelf();
		shelf.name = "book";
		shelf.path = path;
		shelf.encoding = "GBK";
		new DShelfManager().add(shelf);
	}

	@After
	public void closeDatabase() {
		DataBase.getInstance(null).close();
	}

	static ActivityController<ReaderActivity> open(String path) {
		return Robolectric.buildActivity(ReaderActivity.class, new Intent().putExtra("BookPath", path)).setup();
	}

	static ReaderWidget widget(ReaderActivity activity) {
		return (ReaderWidget) activity.findViewById(R.id.reader_view);
	}

	static String page(ReaderActivity activity, ZLView.PageIndex index) {
		return String.join("", widget(activity).getPageLines(index));
	}

	static void touch(View view, int action, float x) {
		final MotionEvent event = MotionEvent.obtain(0, 0, action, x, 100, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	static Bitmap draw(View view) {
		final Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	static void waitForMainLooper() throws InterruptedException {
		for (int i = 0; i < 50; ++i) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Opens the reader menu by a tap in the page's middle and picks the grid entry.
	 */
	static void pickFromMenu(ReaderActivity activity, int position) {
		final View widget = widget(activity);
		touch(widget, MotionEvent.ACTION_DOWN, widget.getWidth() / 2);
		touch(widget, MotionEvent.ACTION_UP, widget.getWidth() / 2);
		final GridView grid = (GridView) ShadowDialog.getLatestDialog().findViewById(R.id.gridview);
		shadowOf(grid).performItemClick(position);
	}

	@Test
	public void aShelfBookOpensAtItsFirstPageAndComesBackWhereItWasLeft() {
		ActivityController<ReaderActivity> controller = open(path);
		ReaderActivity activity = controller.get();
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第1章 出发　　这是第1章 出发的第0段"));
		DShelf shelf = new DShelfManager().getShelfBooks().get(0);
		assertTrue(shelf.readtime > 0);

		final String second = page(activity, ZLView.PageIndex.next);
		final View widget = widget(activity);
		touch(widget, MotionEvent.ACTION_DOWN, widget.getWidth() - 10);
		touch(widget, MotionEvent.ACTION_UP, widget.getWidth() - 10);
		assertEquals(second, page(activity, ZLView.PageIndex.current));
		controller.pause().stop().destroy();
		assertTrue(new DShelfManager().findById(shelf.id).startpoint > 0);

		controller = open(path);
		activity = controller.get();
		assertEquals(second, page(activity, ZLView.PageIndex.current));
		touch(widget(activity), MotionEvent.ACTION_DOWN, 20);
		touch(widget(activity), MotionEvent.ACTION_MOVE, 120);
		touch(widget(activity), MotionEvent.ACTION_UP, 220);
		assertTrue(page(activity, ZLView.PageIndex.current).startsWith("第1章 出发"));
		controller.pause().stop().destroy();
		assertEquals(0, new DShelfManager().findById(shelf.id).startpoint);
	}
}
