/*
 * Small ranking sub-type made of a rankid and a name, which Rank parcels as a typed list; the
 * Parcel constructor reads rankid and then name, the same order writeToParcel writes them.
 */
package com.mirotro.framework.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TypeMode implements Parcelable {

	public int rankid;
	public String name;

	public TypeMode() {
	}

	public TypeMode(Parcel src) {
		this.rankid = src.readInt();
		this.name = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.rankid);
		dest.writeString(this.name);
	}

	public static final Parcelable.Creator<TypeMode> CREATOR = new Parcelable.Creator<TypeMode>() {
		@Override
		public TypeMode createFromParcel(Parcel source) {
			return new TypeMode(source);
		}

		@Override
		public TypeMode[] newArray(int size) {
			return new TypeMode[size];
		}
	};

}
