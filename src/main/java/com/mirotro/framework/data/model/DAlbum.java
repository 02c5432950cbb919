/*
 * Album record that moves between components as a Parcelable and is stored through
 * getContentValues, which omits id. Parcel reads are positional, so writeToParcel and the Parcel
 * constructor must keep the same order: id, albumid, imgurl, name, total.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DAlbum implements Parcelable {
	public int id;
	public int albumid;
	public String imgurl;
	public String name;
	public int total;

	public DAlbum() {
	}

	public DAlbum(Parcel _in) {
		id = _in.readInt();
		albumid = _in.readInt();
		imgurl = _in.readString();
		name = _in.readString();
		total = _in.readInt();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(albumid);
		dest.writeString(imgurl);
		dest.writeString(name);
		dest.writeInt(total);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("albumid", albumid);
		values.put("imgurl", imgurl);
		values.put("name", name);
		values.put("total", total);
		return values;
	}

	/**
	 * Required by Parcelable so the framework can rebuild instances; it delegates to the Parcel
	 * constructor.
	 */
	public static final Creator<DAlbum> CREATOR = new Creator<DAlbum>() {
		@Override
		public DAlbum createFromParcel(Parcel source) {
			return new DAlbum(source);
		}

		@Override
		public DAlbum[] newArray(int size) {
			return new DAlbum[size];
		}
	};
}
