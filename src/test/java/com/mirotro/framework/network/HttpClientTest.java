/*
 * Tests HttpClient against a JDK HttpServer on the loopback address. The server's handler records
 * the decoded query of each request. It answers /missing with 404, a request with a Range header
 * with 206 and the body from the range's start, and anything else with 200 and the full ten-byte
 * body. The tests cover the body and its length, query encoding, resuming with a range, and
 * turning an error status into HttpException.
 */
package com.mirotro.framework.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.mirotro.framework.file.model.HeaderModel;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
	private static final byte[] BODY = "0123456789".getBytes();
	private HttpServer server;
	private String base;
	private String lastQuery;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the system pick a free port; base is built from the port actually bound.
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				// getRawQuery gives null when there is no query, and String.valueOf turns that
				// into "null" so decode doesn't fail. Decoding lets the tests compare the query
				// with plain text.
				lastQuery = java.net.URLDecoder.decode(String.valueOf(exchange.getRequestURI().getRawQuery()), "UTF-8");
				String range = exchange.getRequestHeaders().getFirst("Range");
				if (exchange.getRequestURI().getPath().equals("/missing")) {
					// A length of -1 sends no response body.
					exchange.sendResponseHeaders(404, -1);
				} else if (range != null) {
					// Non-digits are dropped, so "bytes=4-" gives from = 4. Only an open-ended
					// start offset is read correctly.
					int from = Integer.parseInt(range.replaceAll("\\D", ""));
					// With from = 4, status 206 carries 10 − 4 = 6 bytes.
					exchange.sendResponseHeaders(206, BODY.length - from);
					exchange.getResponseBody().write(BODY, from, BODY.length - from);
				} else {
					exchange.sendResponseHeaders(200, BODY.length);
					exchange.getResponseBody().write(BODY);
				}
				exchange.close();
			}
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void getsTheBodyAndItsLength() throws Exception {
		// The q value is passed with raw spaces and Chinese, while name goes through
		// HttpClient.encode; after decoding, the server must see both as plain text.
		Response response = new HttpClient().get(base + "/book?q=红楼 梦&name=" + HttpClient.encode("曹 雪芹"), true);
		assertEquals(10, response.getLength());
		assertEquals("0123456789", response.asString());
		assertEquals("q=红楼 梦&name=曹 雪芹", lastQuery);
	}

	@Test
	public void resumesWithARange() throws Exception {
		List<HeaderModel> headers = new ArrayList<HeaderModel>();
		HeaderModel range = new HeaderModel();
		range.name = "Range";
		range.value = "bytes=4-";
		headers.add(range);
		// "bytes=4-" makes the server return bytes 4 through 9, so the body is "456789" and its
		// length is 6.
		Response response = new HttpClient().getAndHeaders(base + "/book.txt", headers);
		assertEquals(6, response.getLength());
		assertEquals("456789", response.asString());
	}

	@Test
	public void turnsAnErrorStatusIntoHttpException() throws Exception {
		try {
			new HttpClient().get(base + "/missing");
			fail();
		} catch (HttpException e) {
			// The exception carries the HTTP status the server sent.
			assertEquals(404, e.getStatusCode());
		}
	}
}
