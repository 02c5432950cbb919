/*
 * Hot book entry with id, bookid and name. DHotBookManager inserts it into the hotbooks table
 * through getContentValues, which omits id. It is also a Parcelable whose read and write orders
 * match field by field.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DHotBook implements Parcelable {
	public int id;
	public int bookid;
	public String name;

	public DHotBook() {
	}

	public DHotBook(Parcel _in) {
		id = _in.readInt();
		bookid = _in.readInt();
		name = _in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(bookid);
		dest.writeString(name);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("bookid", bookid);
		values.put("name", name);
		return values;
	}

	public static final Creator<DHotBook> CREATOR = new Creator<DHotBook>() {
		@Override
		public DHotBook createFromParcel(Parcel source) {
			return new DHotBook(source);
		}

		@Override
		public DHotBook[] newArray(int size) {
			return new DHotBook[size];
		}
	};
}
