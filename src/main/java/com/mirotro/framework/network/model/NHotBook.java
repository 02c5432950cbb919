/*
 * Turns the result array of a hot-book response into DHotBook items holding bookid and name, in
 * server order. A missing key in any entry fails the whole list with HttpException.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DHotBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求HotBook解析类
 */
public class NHotBook implements Serializable {

	private static final long serialVersionUID = 1L;

	public static List<DHotBook> constructBooks(Response res)
			throws HttpException {
		try {
			List<DHotBook> books = new ArrayList<DHotBook>();
			JSONArray bookArray = res.asJSONObject()
					.getJSONArray("result");
			for (int i = 0; i < bookArray.length(); i++) {
				JSONObject json = bookArray.getJSONObject(i);
				DHotBook book = new DHotBook();
				// The key here is bookid, while the book list parsers read id.
				book.bookid = json.getInt("bookid");
				book.name = json.getString("name");
				books.add(book);
			}
			return books;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

}
