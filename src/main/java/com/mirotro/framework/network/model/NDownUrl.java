/*
 * Builds DDownUrl records from one JSON array of download links and tags each record with the
 * caller's book id. Errors are handled per entry, not for the whole array.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DDownUrl;
import com.mirotro.framework.network.HttpException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求DownUrl解析类
 */
public class NDownUrl implements Serializable {

	private static final long serialVersionUID = 1L;

	public static List<DDownUrl> constructDownUrls(JSONArray urlArray, int bookid)
			throws HttpException {
		List<DDownUrl> urls = new ArrayList<DDownUrl>();
		for (int i = 0; i < urlArray.length(); i++) {
			// The try sits inside the loop, so an entry missing id, format, size or url is printed
			// and skipped while the rest are kept. For example, three entries with a bad second
			// one give two records.
			try {
				JSONObject object = urlArray.getJSONObject(i);
				DDownUrl downUrl = new DDownUrl();
				downUrl.bookid = bookid;
				downUrl.downid = object.getInt("id");
				downUrl.format = object.getString("format");
				downUrl.size = object.getString("size");
				downUrl.url = object.getString("url");
				urls.add(downUrl);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return urls;
	}

}
