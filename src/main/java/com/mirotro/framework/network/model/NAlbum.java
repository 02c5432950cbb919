/*
 * Parses album responses. constructAlbumsList turns result.boardlist into DAlbum summaries, and
 * constructAlbum turns one album's result.booklist into short DBook entries. Thumbnail names from
 * the server are appended to a fixed image base URL. Any JSON error, including one missing key in
 * one entry, is rethrown as HttpException with the same message, so the whole list fails.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DAlbum;
import com.mirotro.framework.data.model.DBook;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NAlbum implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each album keeps its id, name and book count. A thumb of "a.jpg" becomes the base URL ending
	 * in "/img/b/" followed by "a.jpg".
	 */
	public static List<DAlbum> constructAlbumsList(Response res)
			throws HttpException {
		try {
			JSONArray albumArray = res.asJSONObject().getJSONObject("result")
					.getJSONArray("boardlist");
			List<DAlbum> albums = new ArrayList<DAlbum>();
			for (int i = 0; i < albumArray.length(); i++) {
				JSONObject json = albumArray.getJSONObject(i);
				DAlbum album = new DAlbum();
				album.albumid = json.getInt("id");
				album.imgurl = "http://a.cdn123.net/img/b/"
						+ json.getString("thumb");
				album.name = json.getString("name");
				album.total = json.getInt("count");
				albums.add(album);
			}
			return albums;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

	/**
	 * Reads the same four book fields as NBook.constructBooks, so the two give alike DBook
	 * entries.
	 */
	public static List<DBook> constructAlbum(Response res)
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
}
