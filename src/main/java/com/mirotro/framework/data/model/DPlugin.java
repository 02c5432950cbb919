/*
 * Plugin record that moves between Android components as a Parcelable and is saved to the plugin
 * table as ContentValues. The Parcel constructor reads fields in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor. getContentValues keys each
 * field by a PluginTable column name, and PluginTable.parseCursor does the reverse when it reads
 * rows back.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.mirotro.framework.data.table.PluginTable;

public class DPlugin implements Parcelable {

	/**
	 * Row id from the _ID column; it is carried through parcels but left out of getContentValues.
	 */
	public long id;
	public int type;
	public String name;
	public String version;
	public String info;
	public String size;
	public String icon;
	public String image;
	public String down_url;
	public int down_status;
	public String down_path;

	public DPlugin() {
	}

	/**
	 * Reads must follow writeToParcel's order and types one for one, because a Parcel holds no
	 * field names; reading down_status before down_url would give every later field the wrong
	 * data.
	 */
	public DPlugin(Parcel src) {
		this.id = src.readLong();
		this.type = src.readInt();
		this.name = src.readString();
		this.version = src.readString();
		this.info = src.readString();
		this.size = src.readString();
		this.icon = src.readString();
		this.image = src.readString();
		this.down_url = src.readString();
		this.down_status = src.readInt();
		this.down_path = src.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeLong(this.id);
		dest.writeInt(this.type);
		dest.writeString(this.name);
		dest.writeString(this.version);
		dest.writeString(this.info);
		dest.writeString(this.size);
		dest.writeString(this.icon);
		dest.writeString(this.image);
		dest.writeString(this.down_url);
		dest.writeInt(this.down_status);
		dest.writeString(this.down_path);
	}

	public static final Parcelable.Creator<DPlugin> CREATOR = new Parcelable.Creator<DPlugin>() {
		@Override
		public DPlugin createFromParcel(Parcel source) {
			return new DPlugin(source);
		}

		@Override
		public DPlugin[] newArray(int size) {
			return new DPlugin[size];
		}
	};

	/**
	 * Omits id, so an insert with these values lets SQLite assign the autoincrement _ID declared
	 * in PluginTable.
	 */
	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put(PluginTable.PLUGIN_TYPE, type);
		values.put(PluginTable.PLUGIN_NAME, name);
		values.put(PluginTable.PLUGIN_VERSION, version);
		values.put(PluginTable.PLUGIN_INFO, info);
		values.put(PluginTable.PLUGIN_SIZE, size);
		values.put(PluginTable.PLUGIN_ICON, icon);
		values.put(PluginTable.PLUGIN_IMAGE, image);
		values.put(PluginTable.PLUGIN_DOWN_URL, down_url);
		values.put(PluginTable.PLUGIN_DOWN_STATUS, down_status);
		values.put(PluginTable.PLUGIN_DOWN_PATH, down_path);
		return values;
	}
}
