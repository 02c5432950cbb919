/*
 * Bookshelf entry that moves between Android components as a Parcelable and is turned into
 * ContentValues for storage. The Parcel constructor reads in the same order writeToParcel writes,
 * and CREATOR rebuilds instances through that constructor.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DShelf implements Parcelable {

	public int id;
	public String path;
	public String name;
	public String image;
	public String author;
	public String percent; //进度百分比
	public long startpoint; // 开始点
	public String encoding;
	public int type;
	public long length; // 文件的大小
	public long readtime; // 打开阅读的时间

	public DShelf() {
	}

	/**
	 * Field order and types must match writeToParcel exactly: id as an int, five strings,
	 * startpoint as a long, encoding, type, then length and readtime as longs. A read that falls
	 * out of step gives every later field the wrong bytes.
	 */
	public DShelf(Parcel src) {
		id = src.readInt();
		path = src.readString();
		name = src.readString();
		image = src.readString();
		author = src.readString();
		percent = src.readString();
		this.startpoint = src.readLong();
		encoding = src.readString();
		type = src.readInt();
		length = src.readLong();
		readtime = src.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(path);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(author);
		dest.writeString(percent);
		dest.writeLong(startpoint);
		dest.writeString(encoding);
		dest.writeInt(type);
		dest.writeLong(length);
		dest.writeLong(readtime);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Column keys are plain string literals rather than table constants, so they must match the
	 * stored column names exactly; id is not put, so these values never set the row's key.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("author", author);
		values.put("encoding", encoding);


		values.put("image", image);
		values.put("length", length);
		values.put("name", name);
		values.put("path", path);
		values.put("percent", percent);
		values.put("startpoint", startpoint);
		values.put("type", type);
		values.put("readtime", readtime);
		return values;

	}

	public static final Parcelable.Creator<DShelf> CREATOR = new Parcelable.Creator<DShelf>() {
		@Override
		public DShelf createFromParcel(Parcel source) {
			return new DShelf(source);
		}

		@Override
		public DShelf[] newArray(int size) {
			return new DShelf[size];
		}
	};

}
