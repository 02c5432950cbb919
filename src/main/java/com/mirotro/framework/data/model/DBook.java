/*
 * Book record passed as a Parcelable and stored through getContentValues, which omits id. The
 * parcel carries id, bookid, name, image, author, tags and intro in that order. category, urls and
 * rars are neither parcelled nor put in the ContentValues, so an unparcelled DBook has them null.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class DBook implements Parcelable {
	public int id;
	public int bookid;
	public String name;
	public String image;
	public String author;
	public String category;
	public String tags;
	public String intro;
	public List<DDownUrl> urls;
	public List<DDownUrl> rars;

	public DBook() {
	}

	public DBook(Parcel _in) {
		id = _in.readInt();
		bookid = _in.readInt();
		name = _in.readString();
		image = _in.readString();
		author = _in.readString();
		tags = _in.readString();
		intro = _in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Adding a field means writing it here and reading it in the Parcel constructor at the
		// same position, because a mismatch shifts every later read.
		dest.writeInt(id);
		dest.writeInt(bookid);
		dest.writeString(name);
		dest.writeString(image);
		dest.writeString(author);
		dest.writeString(tags);
		dest.writeString(intro);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("bookid", bookid);
		values.put("name", name);
		values.put("image", image);
		values.put("author", author);
		values.put("tags", tags);
		values.put("intro", intro);
		return values;
	}

	public static final Creator<DBook> CREATOR = new Creator<DBook>() {
		@Override
		public DBook createFromParcel(Parcel source) {
			return new DBook(source);
		}

		@Override
		public DBook[] newArray(int size) {
			return new DBook[size];
		}
	};

}
