package com.mirotro.framework.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alreren.mayi.Device;
import com.mirotro.framework.data.DataBase;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DDownUrl;
import com.mirotro.framework.file.model.HeaderModel;
import com.mirotro.framework.file.tools.FileDecompress;
import com.mirotro.framework.network.manager.NBookManager;
import com.mirotro.framework.network.manager.NCommentManager;
import com.mirotro.framework.network.manager.NHotAuthorManager;
import com.mirotro.framework.network.manager.NNewBookManager;
import com.mirotro.framework.network.manager.NSearchManager;
import com.mirotro.framework.network.manager.NTagManager;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import store.StoreServer;

@RunWith(RobolectricTestRunner.class)
public class StoreServerTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private StoreServer server;

	@Before
	public void startServer() {
		server = Device.startStore();
	}

	@After
	public void stopServer() {
		Device.stopStore(server);
		DataBase.getInstance(null).close();
	}

	private static List<Integer> ids(List<DBook> books) {
		List<Integer> ids = new ArrayList<Integer>();
		for (DBook book : books) {
			ids.add(book.bookid);
		}
		return ids;
	}

	@Test
	public void pagesThroughLists() throws Exception {
		NNewBookManager newBooks = new NNewBookManager();
		List<Integer> first = ids(newBooks.getBooks(1));
		List<Integer> second = ids(newBooks.getBooks(2));
		assertEquals(10, first.size());
		assertFalse(second.isEmpty());
		second.retainAll(first);
		assertTrue(second.isEmpty());
		assertTrue(newBooks.getBooks(3).isEmpty());
		assertEquals(2, new NCommentManager().getDComments(1007, 2).size());
		assertTrue(new NCommentManager().getDComments(1007, 3).isEmpty());
	}

	@Test
	public void searchesNamesAndFiltersByTagAndAuthor() throws Exception {
		List<DBook> found = new NSearchManager().getSearch("小食", 1);
		assertEquals(1, found.size());
		assertEquals("长安小食铺", found.get(0).name);
		assertEquals(Arrays.asList(1007, 1009, 1010), ids(new NTagManager().getBooks("热血", 1)));
		List<DBook> byAuthor = new NHotAuthorManager().getAuthor("苏小暖", 1);
		assertEquals(Arrays.asList(1011, 1012), ids(byAuthor));
		assertEquals("苏小暖", byAuthor.get(1).author);
	}

	@Test
	public void servesABookFileWithRanges() throws Exception {
		DBook book = new NBookManager().getBook(1001);
		String url = book.urls.get(0).url;
		byte[] whole = Device.read(new HttpClient().get(url));
		HeaderModel range = new HeaderModel();
		range.name = "Range";
		range.value = "bytes=100-";
		Response rest = new HttpClient().getAndHeaders(url, Arrays.asList(range));
		assertEquals(whole.length - 100, rest.getLength());
		assertArrayEquals(Arrays.copyOfRange(whole, 100, whole.length), Device.read(rest));
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setRequestProperty("Range", "bytes=100-");
		assertEquals(206, connection.getResponseCode());
		connection.disconnect();

		// the rar and the zip hold the same text
		for (DDownUrl link : book.urls.subList(1, 3)) {
			File file = new File(folder.getRoot(), link.downid + "." + link.format);
			FileOutputStream out = new FileOutputStream(file);
			out.write(Device.read(new HttpClient().get(link.url)));
			out.close();
			FileDecompress.deCompress(file.getPath(), folder.getRoot() + "/");
			assertArrayEquals(whole, Files.readAllBytes(new File(folder.getRoot(), link.downid + ".txt").toPath()));
		}
	}
}
