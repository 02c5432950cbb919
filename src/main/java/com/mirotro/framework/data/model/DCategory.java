/*
 * Category node that holds its child categories and is Parcelable only. The children list is
 * written with writeTypedList and read back with readTypedList through CREATOR, which recurses
 * into each child's Parcel constructor.
 */
package com.mirotro.framework.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class DCategory implements Parcelable {
	public int cid;
	public int parentid;
	public String name;
	public String parent;
	public List<DCategory> children;

	public DCategory() {
	}

	public DCategory(Parcel _in) {
		cid = _in.readInt();
		parentid = _in.readInt();
		name = _in.readString();
		parent = _in.readString();
		// The list must exist before readTypedList can fill it.
		children = new ArrayList<DCategory>();
		_in.readTypedList(children, DCategory.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(cid);
		dest.writeInt(parentid);
		dest.writeString(name);
		dest.writeString(parent);
		dest.writeTypedList(children);
	}

	public static final Creator<DCategory> CREATOR = new Creator<DCategory>() {
		@Override
		public DCategory createFromParcel(Parcel source) {
			return new DCategory(source);
		}

		@Override
		public DCategory[] newArray(int size) {
			return new DCategory[size];
		}
	};
}
