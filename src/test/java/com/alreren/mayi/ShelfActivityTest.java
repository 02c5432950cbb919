/*
 * Checks the bookshelf screen against a real database: each test stores or builds rows, starts
 * ShelfActivity through Robolectric, and inspects its grid, flipper, started intents and dialogs.
 * Books go in through DShelfManager before the activity is built, since the grid only reflects
 * what the database holds at start. The helpers read cells from the grid's adapter and take
 * started intents one at a time, in the order the clicks made them.
 */
package com.alreren.mayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.KeyEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.ui.controls.AboutDialog;
import com.mirotro.framework.ui.controls.CustomDialog;
import com.umeng.fb.UMFeedbackService;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ShelfActivityTest {

	@After
	public void closeDatabase() {
		// Closes the database the activity opened through DataBase, so no open handle carries into
		// the next test.
		DataBase.getInstance(null).close();
	}

	/**
	 * Saves one shelf row under a path built from the name; readtime decides its place on the
	 * shelf, the higher value showing first.
	 */
	static DShelf addBook(String name, long readtime) {
		DShelf shelf = new DShelf();
		shelf.name = name;
		shelf.path = "/sdcard/mayi/books/" + name + ".txt";
		shelf.readtime = readtime;
		new DShelfManager().add(shelf);
		return shelf;
	}

	/**
	 * Asks the adapter for a fresh view (no convert view) instead of reading laid-out children, so
	 * any position can be read whatever the grid has drawn.
	 */
	private static String cellText(GridView grid, int position) {
		View cell = grid.getAdapter().getView(position, null, grid);
		return ((TextView) cell.findViewById(R.id.name)).getText().toString();
	}

	@Test
	public void showsTheShelfNewestReadFirstAndTheAddCell() {
		addBook("older", 1000);
		addBook("newer", 2000);
		ShelfActivity activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		GridView grid = (GridView) activity.findViewById(R.id.book_grid);
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("newer", cellText(grid, 0));
		assertEquals("older", cellText(grid, 1));
		assertEquals(activity.getString(R.string.shelf_add), cellText(grid, 2));

		// Clicking the add cell must start LocalBooksActivity.
		shadowOf(grid).performItemClick(2);
		assertEquals(LocalBooksActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aVersion3DatabaseThatHasThePluginTableGainsTheReadTimeAndShowsItsBooks() {
		File file = RuntimeEnvironment.getApplication().getDatabasePath("xiaoshuo.db");
		file.getParentFile().mkdirs();
		SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
		// This shelf table has no readtime column, which the current model sets; the test passes
		// only if opening the database copes with the older schema.
		db.execSQL("CREATE TABLE shelf (_id integer primary key autoincrement, path text not null, name text not null, image text, author text, percent text, startpoint long default 0, encoding text default 'GBK', type int default 0, length long default 0)");
		db.execSQL("CREATE TABLE plugin (_id integer primary key autoincrement)");
		db.execSQL("INSERT INTO shelf (path, name) VALUES ('/sdcard/mayi/books/old.txt', 'old')");
		// Version 3 marks the file as older, so opening it takes the upgrade path rather than
		// creating the tables.
		db.setVersion(3);
		db.close();
		ShelfActivity activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		assertEquals("old", cellText((GridView) activity.findViewById(R.id.book_grid), 0));
	}

	/**
	 * Each call removes one intent from the activity's queue, so consecutive calls check
	 * consecutive clicks; it fails with a NullPointerException when nothing was started.
	 */
	private static String nextStarted(ShelfActivity activity) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		return intent.getComponent().getClassName();
	}

	@Test
	public void toolbarAndSettingsOpenTheirScreens() {
		ShelfActivity activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.flipper);

		activity.findViewById(R.id.toolbar_item3).performClick();
		assertEquals(1, flipper.getDisplayedChild());
		activity.findViewById(R.id.toolbar_item1).performClick();
		assertEquals(0, flipper.getDisplayedChild());
		activity.findViewById(R.id.toolbar_item2).performClick();
		assertEquals(MarketActivity.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.toolbar_item4).performClick();
		assertEquals(activity, UMFeedbackService.lastContext);

		activity.findViewById(R.id.menu_localbooks).performClick();
		assertEquals(LocalBooksActivity.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.meun_market).performClick();
		assertEquals(MarketActivity.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.shelf_help_operation).performClick();
		assertEquals(GuideActivity.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.recommend_list).performClick();
		assertEquals(RecommendActivity.class.getName(), nextStarted(activity));
		activity.findViewById(R.id.about_aboutus).performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
	}

	@Test
	public void backAsksBeforeQuitting() {
		ShelfActivity activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		CustomDialog dialog = (CustomDialog) ShadowDialog.getLatestDialog();
		assertEquals(activity.getString(R.string.quit_tip), dialog.messageTextView.getText().toString());
		dialog.leftButton.performClick();
		assertTrue(activity.isFinishing());
	}
}
