/*
 * Parses rankings: each entry in result becomes a Rank with a name, an id and a nested TypeMode
 * list built from its toplist. Each Rank also gets a local drawable through getResId. The drawable
 * is chosen only by the entry's position in the array, so icons follow server order rather than
 * the rank id. JSON errors become HttpException.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.model.Rank;
import com.mirotro.framework.data.model.TypeMode;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;
import com.alreren.mayi.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求Rank解析类
 */
public class NRank implements Serializable {

	private static final long serialVersionUID = 1L;

	public static List<Rank> constructRanks(Response res) throws HttpException {
		try {
			List<Rank> ranks = new ArrayList<Rank>();
			JSONArray rankArray = res.asJSONObject().getJSONArray("result");
			for (int i = 0; i < rankArray.length(); i++) {
				JSONObject json = rankArray.getJSONObject(i);
				Rank rank = new Rank();
				rank.name = json.getString("name");
				rank.rankid = json.getInt("id");
				// Position i, not rankid, picks the icon, so a reordered server list changes which
				// icon each rank shows.
				rank.imgid = getResId(i);
				rank.types = new ArrayList<TypeMode>();
				JSONArray typeModeArray = json.getJSONArray("toplist");
				for (int j = 0; j < typeModeArray.length(); j++) {
					JSONObject modeJson = typeModeArray.getJSONObject(j);
					TypeMode typeMode = new TypeMode();
					// A TypeMode stores the id of its own toplist entry in rankid, not the parent
					// rank's id.
					typeMode.rankid = modeJson.getInt("id");
					typeMode.name = modeJson.getString("name");
					rank.types.add(typeMode);
				}
				ranks.add(rank);
			}
			return ranks;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

	/**
	 * Maps positions 0 to 11 to twelve separate drawables. Any other index, including negative
	 * ones and 12 or more, falls back to the drawable of position 1. For example, in a 14-entry
	 * list, entries 12 and 13 both get the position-1 icon.
	 */
	public static int getResId(int i) {
		int resid;
		switch (i) {
		case 0:
			resid = R.drawable.ico_zongheng;
			break;
		case 1:
			resid = R.drawable.ico_qidian;
			break;
		case 2:
			resid = R.drawable.ico_17k;
			break;
		case 3:
			resid = R.drawable.ico_jinjiang;
			break;
		case 4:
			resid = R.drawable.ico_xinlang;
			break;
		case 5:
			resid = R.drawable.ico_yanqing;
			break;
		case 6:
			resid = R.drawable.ico_hongxiu;
			break;
		case 7:
			resid = R.drawable.ico_xiaoxiang;
			break;
		case 8:
			resid = R.drawable.ico_dangdang;
			break;
		case 9:
			resid = R.drawable.ico_amzon;
			break;
		case 10:
			resid = R.drawable.ico_jingdong;
			break;
		case 11:
			resid = R.drawable.ico_baidu;
			break;
		default:
			resid = R.drawable.ico_qidian;
			break;
		}
		return resid;
	}

}
