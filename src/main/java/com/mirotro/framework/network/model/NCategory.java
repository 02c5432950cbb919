/*
 * Parses a two-level category tree from the result array, where each top-level entry's desc array
 * becomes its children. Each child carries its parent's cid in parentid, which links the levels.
 * Top-level entries also keep the parent field as a string.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DCategory;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求Category解析类
 */
public class NCategory implements Serializable {

	private static final long serialVersionUID = 1L;

	public static List<DCategory> constructCategories(Response res) throws HttpException {
		try {
			List<DCategory> categories = new ArrayList<DCategory>();
			JSONArray categoryArray = res.asJSONObject().getJSONArray("result");
			for (int i = 0; i < categoryArray.length(); i++) {
				JSONObject json = categoryArray.getJSONObject(i);
				DCategory category = new DCategory();
				category.name = json.getString("name");
				// cid is held in a local so every child in the inner loop can record it as
				// parentid.
				int parentid = json.getInt("cid");
				category.cid = parentid;
				category.parent = json.getString("parent");
				category.children = new ArrayList<DCategory>();
				// desc is required. A top-level entry without it makes the whole call throw
				// HttpException.
				JSONArray childArray = json.getJSONArray("desc");
				for (int j = 0; j < childArray.length(); j++) {
					JSONObject childJson = childArray.getJSONObject(j);
					DCategory child = new DCategory();
					child.name = childJson.getString("name");
					// Children take their own id from scid, not cid.
					child.cid = childJson.getInt("scid");
					child.parentid = parentid;
					category.children.add(child);
				}
				categories.add(category);
			}
			return categories;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

}
