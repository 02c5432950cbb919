/*
 * Converts book API responses into DBook objects: full details for one book, or short entries from
 * a book list or a recommendation list. constructBook collects download links for four formats
 * through NDownUrl.constructDownUrls. Every method turns JSON errors into HttpException.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.data.model.DDownUrl;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求Book解析类
 */
public class NBook implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Needs result.id, result.links and the text fields read at the end. Link formats that are
	 * absent are skipped.
	 */
	public static DBook constructBook(Response res) throws HttpException {
		try {
			DBook book = new DBook();
			JSONObject object = res.asJSONObject().getJSONObject("result");
			book.bookid = object.getInt("id");
			JSONObject links = object.getJSONObject("links");
			// urls starts as an empty list, so the rar, zip and epub links can be appended even
			// when there is no txt entry.
			book.urls = new ArrayList<DDownUrl>();
			if (links.has("txt")) {
				// The txt links replace the empty list rather than being appended, so they always
				// come first, followed by rar, zip and epub in that order. For example, two txt
				// links and one epub link give a list of three with the epub link last.
				book.urls = NDownUrl.constructDownUrls(
						links.getJSONArray("txt"), book.bookid);
			}
			if (links.has("rar")) {
				List<DDownUrl> urls = new ArrayList<DDownUrl>();
				urls = NDownUrl.constructDownUrls(links.getJSONArray("rar"),
						book.bookid);
				for (DDownUrl dDownUrl : urls) {
					book.urls.add(dDownUrl);
				}
			}
			if (links.has("zip")) {
				List<DDownUrl> urls = new ArrayList<DDownUrl>();
				urls = NDownUrl.constructDownUrls(links.getJSONArray("zip"),
						book.bookid);
				for (DDownUrl dDownUrl : urls) {
					book.urls.add(dDownUrl);
				}
			}
			if (links.has("epub")) {
				List<DDownUrl> urls = new ArrayList<DDownUrl>();
				urls = NDownUrl.constructDownUrls(links.getJSONArray("epub"),
						book.bookid);
				for (DDownUrl dDownUrl : urls) {
					book.urls.add(dDownUrl);
				}
			}
			// These fields are read after the links. If any of them is missing, the whole book
			// fails even though its links were parsed.
			book.image = "http://a.cdn123.net/img/b/"
					+ object.getString("thumb");
			book.intro = object.getString("intro");
			book.tags = object.getString("tags");
			book.author = object.getString("author");
			book.name = object.getString("name");
			return book;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

	/**
	 * Each result.booklist entry must have author, id, thumb and name, or the call throws.
	 */
	public static List<DBook> constructBooks(Response res)
			throws HttpException {
		try {
			List<DBook> books = new ArrayList<DBook>();
			JSONArray bookArray = res.asJSONObject().getJSONObject("result")
					.getJSONArray("booklist");
			for (int i = 0; i < bookArray.length(); i++) {
				JSONObject json = bookArray.getJSONObject(i);
				DBook book = new DBook();
				book.author = json.getString("author");
				book.bookid = json.getInt("id");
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
	
	/**
	 * Recommendation responses put the array directly under result and carry only id and name, so
	 * author, image and urls are not set here.
	 */
	public static List<DBook> constructRecBooks(Response res)
			throws HttpException {
		try {
			List<DBook> books = new ArrayList<DBook>();
			JSONArray bookArray = res.asJSONObject()
					.getJSONArray("result");
			for (int i = 0; i < bookArray.length(); i++) {
				JSONObject json = bookArray.getJSONObject(i);
				DBook book = new DBook();
				book.bookid = json.getInt("id");
				book.name = json.getString("name");
				books.add(book);
			}
			return books;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

}
