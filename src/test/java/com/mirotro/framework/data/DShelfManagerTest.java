/*
 * Tests DShelfManager on the Robolectric app's database. Adding a book whose path is already on
 * the shelf keeps a single row, and getShelfBooks lists the most recently read book first.
 */
package com.mirotro.framework.data;

import static org.junit.Assert.assertEquals;

import com.mirotro.framework.data.manager.DShelfManager;
import com.mirotro.framework.data.model.DShelf;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DShelfManagerTest {

	@After
	public void closeDatabase() {
		DataBase.getInstance(null).close();
	}

	private DShelf book(String name) {
		DShelf shelf = new DShelf();
		shelf.name = name;
		shelf.path = "/sdcard/mayi/books/" + name + ".txt";
		return shelf;
	}

	@Test
	public void listsBooksMostRecentlyReadFirstAndAddsAPathOnce() throws Exception {
		DShelfManager manager = new DShelfManager();
		manager.add(book("first"));
		manager.add(book("second"));
		manager.add(book("first"));

		List<DShelf> books = manager.getShelfBooks();
		assertEquals(2, books.size());

		// Both books are added in a row, so their order is not fixed; "first" is found by name.
		DShelf first = books.get(0).name.equals("first") ? books.get(0) : books.get(1);
		// Waits 2 ms so the time read stamps can't tie with any time taken during the adds.
		Thread.sleep(2);
		// read takes the book's id as a string.
		manager.read(String.valueOf(first.id));
		books = manager.getShelfBooks();
		assertEquals("first", books.get(0).name);
		assertEquals("second", books.get(1).name);
	}
}
