/*
 * Parses search results into DBook objects for NSearchManager. Each match supplies author, id,
 * thumb and name, and the thumb name is appended to a fixed image base URL to form the image
 * address. If any match lacks a key, or the result or matches node is missing, the whole call
 * fails with HttpException.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求Search解析类
 */
public class NSearch implements Serializable {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Search results sit under result.matches rather than result.booklist; the fields read are the
	 * same as NBook.constructBooks.
	 */
	public static List<DBook> constructBooks(Response res)
			throws HttpException {
		try {
			List<DBook> books = new ArrayList<DBook>();
			JSONArray bookArray = res.asJSONObject().getJSONObject("result")
					.getJSONArray("matches");
			for (int i = 0; i < bookArray.length(); i++) {
				JSONObject json = bookArray.getJSONObject(i);
				DBook book = new DBook();
				book.author = json.getString("author");
				book.bookid = json.getInt("id");
				// The result is a full image URL; the bare thumb name from the server is not kept.
				book.image = "http://a.cdn123.net/img/b/"
						+ json.getString("thumb");
				book.name = json.getString("name");
				books.add(book);
			}
			return books;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

}
