/*
 * A hot-author entry that is passed between components in a Parcel and written to the database as
 * ContentValues.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Hot-author entry; id is the local row key.
 */
public class DHotAuthor implements Parcelable {
	public int id;
	public String name;

	public DHotAuthor() {
	}

	public DHotAuthor(Parcel _in) {
		// Fields are read in the same order writeToParcel writes them, id then name. Changing one
		// order without the other mixes up the fields.
		id = _in.readInt();
		name = _in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		// Only the name is stored; the id, the local row key, is not written.
		values.put("name", name);
		return values;
	}

	/**
	 * Lets Android rebuild entries from a Parcel through the Parcel constructor.
	 */
	public static final Creator<DHotAuthor> CREATOR = new Creator<DHotAuthor>() {
		@Override
		public DHotAuthor createFromParcel(Parcel source) {
			return new DHotAuthor(source);
		}

		@Override
		public DHotAuthor[] newArray(int size) {
			return new DHotAuthor[size];
		}
	};
}
