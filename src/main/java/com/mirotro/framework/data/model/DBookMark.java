/*
 * Bookmark record holding a shelfid, a startposition, and percent and creation-date strings. It is
 * Parcelable and convertible to ContentValues without id. The parcel order is id, shelfid, name,
 * startposition, percent, createdate. That order differs from getContentValues, where order has no
 * effect, but it must match exactly between writeToParcel and the Parcel constructor.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DBookMark implements Parcelable {
	public long id;
	public long shelfid;
	public String name;
	public String percent;
	public String createdate;
	public long startposition;
	public DBookMark() {
	}

	public DBookMark(Parcel _in) {
		id = _in.readLong();
		shelfid = _in.readLong();
		name = _in.readString();
		startposition = _in.readLong();
		percent = _in.readString();
		createdate = _in.readString();
		
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(id);
		dest.writeLong(shelfid);
		dest.writeString(name);
		dest.writeLong(startposition);
		dest.writeString(percent);
		dest.writeString(createdate);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("shelfid", shelfid);
		values.put("startposition", startposition);
		values.put("percent", percent);
		values.put("createdate", createdate);
		return values;
	}

	public static final Creator<DBookMark> CREATOR = new Creator<DBookMark>() {
		@Override
		public DBookMark createFromParcel(Parcel source) {
			return new DBookMark(source);
		}

		@Override
		public DBookMark[] newArray(int size) {
			return new DBookMark[size];
		}
	};
}
