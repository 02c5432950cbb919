/*
 * One downloadable file of a book, tied to it by bookid, with a format, a size kept as a string,
 * and a url. It is Parcelable only, and writeToParcel and the Parcel constructor share the order
 * downid, bookid, format, size, url.
 */
package com.mirotro.framework.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class DDownUrl implements Parcelable {
	public int downid;
	public int bookid;
	public String format;
	public String size;
	public String url;

	public DDownUrl() {
	}

	public DDownUrl(Parcel _in) {
		downid = _in.readInt();
		bookid = _in.readInt();
		format = _in.readString();
		size = _in.readString();
		url = _in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(downid);
		dest.writeInt(bookid);
		dest.writeString(format);
		dest.writeString(size);
		dest.writeString(url);
	}

	public static final Creator<DDownUrl> CREATOR = new Creator<DDownUrl>() {
		@Override
		public DDownUrl createFromParcel(Parcel source) {
			return new DDownUrl(source);
		}

		@Override
		public DDownUrl[] newArray(int size) {
			return new DDownUrl[size];
		}
	};
}
