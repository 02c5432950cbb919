/*
 * Chapter entry carrying a shelf_id, a file path, a chapter name and a start position, given both
 * as start_point and start_percent. It is Parcelable and storable through getContentValues, which
 * leaves out id. The Parcel constructor reads in the order writeToParcel writes (id, shelf_id,
 * file_path, chapter_name, start_point, start_percent), which differs from declaration order.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DChapter implements Parcelable {
	public int id;
	public int shelf_id;
	public String file_path;
	public String chapter_name;
	public String start_percent;
	public long start_point;
	
	public DChapter() {
	}

	public DChapter(Parcel _in) {
		id = _in.readInt();
		shelf_id = _in.readInt();
		file_path = _in.readString();
		chapter_name = _in.readString();
		start_point = _in.readLong();
		start_percent = _in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeInt(shelf_id);
		dest.writeString(file_path);
		dest.writeString(chapter_name);
		dest.writeLong(start_point);
		dest.writeString(start_percent);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("chapter_name", chapter_name);
		values.put("file_path", file_path);
		values.put("shelf_id", shelf_id);
		values.put("start_percent", start_percent);
		values.put("start_point", start_point);
		return values;
	}

	public static final Creator<DChapter> CREATOR = new Creator<DChapter>() {
		@Override
		public DChapter createFromParcel(Parcel source) {
			return new DChapter(source);
		}

		@Override
		public DChapter[] newArray(int size) {
			return new DChapter[size];
		}
	};
}
