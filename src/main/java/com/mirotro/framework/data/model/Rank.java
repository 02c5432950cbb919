/*
 * Ranking category that holds a list of TypeMode entries and passes through Android Parcels. It
 * writes its scalar fields and then the typed list in one fixed order, and the Parcel constructor
 * reads them back in that same order.
 */
package com.mirotro.framework.data.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Rank implements Parcelable {

	public int rankid;
	public String name;
	public int imgid;
	public List<TypeMode> types;

	public Rank() {
	}

	public Rank(Parcel src) {
		this.rankid = src.readInt();
		this.name = src.readString();
		this.imgid = src.readInt();
		// A fresh list is made first because readTypedList fills an existing list rather than
		// returning one; TypeMode.CREATOR builds each element.
		types = new ArrayList<TypeMode>();
		src.readTypedList(types, TypeMode.CREATOR);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.rankid);
		dest.writeString(this.name);
		dest.writeInt(this.imgid);
		dest.writeTypedList(types);
	}

	public static final Parcelable.Creator<Rank> CREATOR = new Parcelable.Creator<Rank>() {
		@Override
		public Rank createFromParcel(Parcel source) {
			return new Rank(source);
		}

		@Override
		public Rank[] newArray(int size) {
			return new Rank[size];
		}
	};

}
