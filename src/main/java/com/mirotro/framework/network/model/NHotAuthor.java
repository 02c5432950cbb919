/*
 * Reads result.authorlist and keeps only each entry's name as a DHotAuthor. An entry without name,
 * or a response missing result or authorlist, makes the call throw HttpException with the JSON
 * error message. An empty array gives an empty list.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DHotAuthor;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求HotAuthor解析类
 */
public class NHotAuthor implements Serializable {

	private static final long serialVersionUID = 1L;

	public static List<DHotAuthor> constructAuthors(Response res)
			throws HttpException {
		try {
			List<DHotAuthor> authors = new ArrayList<DHotAuthor>();
			JSONArray authorArray = res.asJSONObject().getJSONObject("result")
					.getJSONArray("authorlist");
			for (int i = 0; i < authorArray.length(); i++) {
				JSONObject json = authorArray.getJSONObject(i);
				DHotAuthor author = new DHotAuthor();
				// All other fields of each author entry are ignored.
				author.name = json.getString("name");
				authors.add(author);
			}
			return authors;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

}
