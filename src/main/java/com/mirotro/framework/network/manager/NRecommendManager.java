/*
 * Reads recommendation entries from the online configuration parameter "reader_recommeds" through
 * MobclickAgent and turns its JSON array text into DRecommend objects with name, image URL,
 * description and download URL. This method makes no request of its own; it parses whatever value
 * the analytics library currently holds.
 */
package com.mirotro.framework.network.manager;

import com.umeng.analytics.MobclickAgent;
import com.mirotro.framework.configuration.CoreApplication;
import com.mirotro.framework.data.model.DRecommend;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NRecommendManager {

	public NRecommendManager() {
		super();
	}

	public List<DRecommend> getRecommends() {
		List<DRecommend> dRecommends = new ArrayList<DRecommend>();
		String recommends = MobclickAgent.getConfigParams(
				CoreApplication.mContext, "reader_recommeds");
		// A missing or empty parameter gives an empty list, never null, so callers can iterate
		// without a null check.
		if (null == recommends || recommends.length() == 0) {
			return dRecommends;
		}
		try {
			JSONArray recommendsArray = new JSONArray(recommends);
			for (int i = 0; i < recommendsArray.length(); i++) {
				DRecommend dRecommend = new DRecommend();
				JSONObject json = recommendsArray.getJSONObject(i);
				dRecommend.name = json.getString("name");
				dRecommend.imgurl = json.getString("imgurl");
				dRecommend.description = json.getString("description");
				dRecommend.downurl = json.getString("downurl");
				dRecommends.add(dRecommend);
			}
		} catch (JSONException e) {
			// Only the error is printed. Entries parsed before the failing one, such as one
			// missing "downurl", are still returned.
			e.printStackTrace();
		}
		return dRecommends;
	}

}
