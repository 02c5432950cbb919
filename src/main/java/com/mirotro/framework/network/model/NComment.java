/*
 * Turns result.cmntlist into DComment objects, copying content, source, time, url and user as
 * strings in server order. If any entry lacks one of these keys, the parse stops with an
 * HttpException carrying the JSON error message.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.DComment;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求Comment解析类
 */
public class NComment {

	public static List<DComment> constructComments(Response res)
			throws HttpException {
		try {
			List<DComment> dComments = new ArrayList<DComment>();
			JSONArray commentArray = res.asJSONObject().getJSONObject("result")
					.getJSONArray("cmntlist");
			for (int i = 0; i < commentArray.length(); i++) {
				JSONObject json = commentArray.getJSONObject(i);
				DComment dComment = new DComment();
				dComment.content = json.getString("content");
				dComment.source = json.getString("source");
				// time is kept as the raw string from the server; no date parsing happens here.
				dComment.time = json.getString("time");
				dComment.url = json.getString("url");
				dComment.user = json.getString("user");
				dComments.add(dComment);
			}
			return dComments;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}
}
