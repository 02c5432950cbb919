/*
 * Ad record whose getContentValues maps albumid, imgurl and name to columns and leaves id out.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;

public class DAd {
	public int id;
	public int albumid;
	public String name;
	public String imgurl;

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("albumid", albumid);
		values.put("imgurl", imgurl);
		values.put("name", name);
		return values;
	}
}
