package com.mirotro.framework.network;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer to a successful request. The body is not read until it is asked for, so a large file
 * streams through asStream.
 */
public class Response {

	private HttpURLConnection mConnection;
	/**
	 * Kept after the first read, since the stream can be read only once.
	 */
	private String mText = null;

	public Response(HttpURLConnection connection) {
		mConnection = connection;
	}

	/**
	 * Content-Length of the body, -1 when the server does not give it.
	 */
	public long getLength() {
		return mConnection.getContentLengthLong();
	}

	public InputStream asStream() throws HttpException {
		try {
			// The caller owns the stream and closes it; the connection stays open until
			// disconnect.
			return mConnection.getInputStream();
		} catch (IOException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	public String asString() throws HttpException {
		if (mText == null) {
			InputStream in = asStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				int n;
				while ((n = in.read(buffer)) != -1) {
					out.write(buffer, 0, n);
				}
				// Decoded as UTF-8, whatever charset the server names.
				mText = out.toString("UTF-8");
			} catch (IOException e) {
				throw new HttpException(e.getMessage(), e);
			} finally {
				// Disconnects whether the read succeeded or not.
				disconnect();
			}
		}
		return mText;
	}

	public JSONObject asJSONObject() throws HttpException {
		try {
			return new JSONObject(asString());
		} catch (JSONException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	public JSONArray asJSONArray() throws HttpException {
		try {
			return new JSONArray(asString());
		} catch (JSONException e) {
			throw new HttpException(e.getMessage(), e);
		}
	}

	public void disconnect() {
		mConnection.disconnect();
	}
}
