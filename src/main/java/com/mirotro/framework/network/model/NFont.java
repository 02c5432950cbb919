/*
 * Parses a top-level JSON array of fonts into DPlugin records with type 1 and writes them through
 * DPluginManager. constructFonts inserts each font and records the id that addFont returns;
 * updateFonts hands each parsed font to updateDownUrl. Both return the parsed list in server order
 * and turn JSON errors into HttpException. Fonts stored before a failing entry stay stored.
 */
package com.mirotro.framework.network.model;

import com.mirotro.framework.data.manager.DPluginManager;
import com.mirotro.framework.data.model.DPlugin;
import com.mirotro.framework.network.HttpException;
import com.mirotro.framework.network.Response;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本网络请求Font解析类
 */
public class NFont implements Serializable {

	private static final long serialVersionUID = 1L;

	public static List<DPlugin> constructFonts(Response res) throws HttpException {
		try {
			List<DPlugin> fonts = new ArrayList<DPlugin>();
			JSONArray fontArray = res.asJSONArray();
			// A single manager instance serves every entry in the loop.
			DPluginManager dPluginManager = new DPluginManager();
			for (int i = 0; i < fontArray.length(); i++) {
				DPlugin dPlugin = new DPlugin();
				JSONObject json = fontArray.getJSONObject(i);
				dPlugin.down_url = json.getString("down_url");
				dPlugin.name = json.getString("name");
				dPlugin.size = json.getString("size");
				dPlugin.type = 1;
				dPlugin.image = json.getString("image");
				// down_status is set before addFont, so the object passed for insertion already
				// carries it.
				dPlugin.down_status = 0;
				long id = dPluginManager.addFont(dPlugin);
				// A non-positive result from addFont is normalised to 0. For example, -1 becomes
				// 0, while 5 is kept.
				if (id > 0) {
					dPlugin.id = id;
				} else {
					dPlugin.id = 0;
				}
				fonts.add(dPlugin);
			}
			return fonts;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

	/**
	 * Refreshes stored fonts from the server list; unlike constructFonts it inserts nothing and
	 * leaves id unset.
	 */
	public static List<DPlugin> updateFonts(Response res) throws HttpException {
		try {
			List<DPlugin> fonts = new ArrayList<DPlugin>();
			JSONArray fontArray = res.asJSONArray();
			DPluginManager dPluginManager = new DPluginManager();
			for (int i = 0; i < fontArray.length(); i++) {
				DPlugin dPlugin = new DPlugin();
				JSONObject json = fontArray.getJSONObject(i);
				dPlugin.down_url = json.getString("down_url");
				dPlugin.name = json.getString("name");
				dPlugin.size = json.getString("size");
				dPlugin.image = json.getString("image");
				// type is set to the same value constructFonts uses before the font goes to
				// updateDownUrl.
				dPlugin.type = 1;
				dPluginManager.updateDownUrl(dPlugin);
				fonts.add(dPlugin);
			}
			return fonts;
		} catch (JSONException jsone) {
			throw new HttpException(jsone.getMessage());
		}
	}

}
