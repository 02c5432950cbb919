/*
 * Drives the shelf's long-press dialog through Robolectric. setUp writes one book file, registers
 * it in the reader's books database with one bookmark, adds a shelf row whose reading position is
 * 500, and then opens ShelfActivity. Each test long-presses the first grid cell, clicks a dialog
 * button, and checks what changed in the file, the shelf rows, the grid and the reader's database.
 */
package com.alreren.mayi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.GridView;

import com.mirotro.android.reader.library.SQLiteBooksDatabase;
import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;
import com.mirotro.framework.ui.controls.GridItemDialog;
import com.mirotro.reader.library.Book;
import com.mirotro.reader.library.Bookmark;
import com.mirotro.zlibrary.core.filesystem.ZLFile;
import com.umeng.fb.UMFeedbackService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GridItemDialogTest {
	private File book;
	private ShelfActivity activity;
	private GridView grid;

	@Before
	public void setUp() throws Exception {
		book = new File(Device.mountStorage(), "西游记.txt");
		FileOutputStream out = new FileOutputStream(book);
		out.write("第一回 灵根育孕源流出".getBytes("GBK"));
		out.close();
		// Created before the book and bookmark are saved. With them, readerEntries starts at 2:
		// one Books row plus one Bookmarks row.
		new SQLiteBooksDatabase(RuntimeEnvironment.getApplication(), "READER");
		Book.getByFile(ZLFile.createFileByPath(book.getPath())).insertIntoBookList();
		new Bookmark(book.getPath(), "第一回", 0).save();
		DShelf shelf = new DShelf();
		shelf.name = "西游记";
		shelf.path = book.getPath();
		shelf.startpoint = 500;
		new DShelfManager().add(shelf);

		activity = Robolectric.buildActivity(ShelfActivity.class).setup().get();
		grid = (GridView) activity.findViewById(R.id.book_grid);
	}

	@After
	public void closeDatabase() {
		DataBase.getInstance(null).close();
	}

	private GridItemDialog longPressFirstBook() {
		// Calls the listener directly for position 0, with no view and id 0. The dialog that
		// listener shows is then the latest one Robolectric recorded, and the cast expects a
		// GridItemDialog.
		grid.getOnItemLongClickListener().onItemLongClick(grid, null, 0, 0);
		return (GridItemDialog) ShadowDialog.getLatestDialog();
	}

	private int readerEntries() {
		// Opens books.db read-write (flags 0) on its own handle and closes the cursor and handle
		// on each call, so polling it repeatedly inside runUntil leaves nothing open.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(activity.getDatabasePath("books.db").getPath(), null, 0);
		Cursor cursor = db.rawQuery("SELECT (SELECT COUNT(*) FROM Books) + (SELECT COUNT(*) FROM Bookmarks)", null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		db.close();
		return count;
	}

	@Test
	public void removeDeletesTheFileTheRowAndTheReaderEntry() throws Exception {
		assertEquals(2, readerEntries());
		longPressFirstBook().findViewById(R.id.del).performClick();
		assertFalse(book.exists());
		assertEquals(0, new DShelfManager().getShelfBooks().size());
		// The shelf is empty yet the adapter still holds one item, so one grid cell is not a shelf
		// book.
		assertEquals(1, grid.getAdapter().getCount());
		// The reader entries are waited for rather than checked at once like the file and shelf
		// row; the count must fall from 2 to 0.
		Device.runUntil(new Callable<Boolean>() {
			public Boolean call() {
				return readerEntries() == 0;
			}
		});
		assertEquals(0, readerEntries());
	}

	@Test
	public void clearPositionAndFeedback() {
		longPressFirstBook().findViewById(R.id.cache).performClick();
		assertEquals(0, new DShelfManager().getShelfBooks().get(0).startpoint);
		// A second long press opens a new dialog for the feedback button. The feedback service's
		// lastContext must be this activity.
		longPressFirstBook().findViewById(R.id.feedback).performClick();
		assertEquals(activity, UMFeedbackService.lastContext);
	}
}
