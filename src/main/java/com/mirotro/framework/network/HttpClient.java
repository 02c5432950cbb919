package com.mirotro.framework.network;

import com.mirotro.framework.file.model.HeaderModel;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * Plain GET requests over HttpURLConnection. Any 2xx status, 206 included, is a success; any other
 * becomes an HttpException.
 */
public class HttpClient {

	/**
	 * Applies to connecting and to each read, in milliseconds.
	 */
	private static final int TIME_OUT = 30 * 1000;

	public HttpClient() {
	}

	/**
	 * No request needs credentials, so authenticated changes nothing.
	 */
	public Response get(String url, boolean authenticated) throws HttpException {
		return getAndHeaders(url, null);
	}

	public Response get(String url) throws HttpException {
		return getAndHeaders(url, null);
	}

	public Response getAndHeaders(String url, List<HeaderModel> headers) throws HttpException {
		HttpURLConnection connection = null;
		int status;
		try {
			connection = (HttpURLConnection) new URL(normalize(url)).openConnection();
			connection.setConnectTimeout(TIME_OUT);
			connection.setReadTimeout(TIME_OUT);
			// Asks for the body uncompressed, so Content-Length counts the bytes that asStream
			// yields.
			connection.setRequestProperty("Accept-Encoding", "identity");
			if (headers != null) {
				for (HeaderModel header : headers) {
					connection.setRequestProperty(header.name, header.value);
				}
			}
			status = connection.getResponseCode();
		} catch (IOException e) {
			if (connection != null) {
				// On failure the connection is closed here. On success it stays open, and the
				// returned Response owns it.
				connection.disconnect();
			}
			throw new HttpException(e.getMessage(), e);
		}
		if (status < 200 || status >= 300) {
			connection.disconnect();
			throw new HttpException(status + " " + url, new HttpRequestException(url, status),
					status);
		}
		return new Response(connection);
	}

	public static String encode(String value) throws HttpException {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	/**
	 * Joins the pairs as "n1=v1&n2=v2". The values come encoded by the caller and are not encoded
	 * again.
	 */
	public static String encodeParameters(ArrayList<BasicNameValuePair> params) throws HttpException {
		StringBuilder buf = new StringBuilder();
		for (BasicNameValuePair param : params) {
			if (buf.length() > 0) {
				buf.append("&");
			}
			// Names are encoded and values passed as they are; an empty list gives "".
			buf.append(encode(param.getName())).append("=").append(param.getValue());
		}
		return buf.toString();
	}

	/**
	 * Encodes the characters that may not stand in a URL (non-ASCII text, spaces), and leaves the
	 * rest, escapes included, as it is.
	 */
	static String normalize(String url) throws HttpException {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < url.length(); i++) {
			char c = url.charAt(i);
			// Printable ASCII outside this list stays as it is, so "%" and existing escapes pass
			// through.
			if (c > 0x20 && c < 0x7f && "\"<>\\^`{|}".indexOf(c) < 0) {
				buf.append(c);
			} else {
				// A surrogate pair is encoded as one character, giving its four UTF-8 bytes.
				int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
				// URLEncoder writes a space as "+", so "a b" becomes "a%20b". Only the encoded
				// piece is changed, so a literal "+" in the url stays.
				buf.append(encode(url.substring(i, end)).replace("+", "%20"));
				i = end - 1;
			}
		}
		return buf.toString();
	}
}
