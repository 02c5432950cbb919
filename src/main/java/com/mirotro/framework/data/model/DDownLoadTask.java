/*
 * Download task record holding the source url, name and save path, the total length and bytes
 * downloaded so far, and a status and error code. It also carries author, image, bookid and
 * downid. The record crosses components as a Parcelable and is saved through getContentValues,
 * which writes every field except id under a column of the same name. writeToParcel and the Parcel
 * constructor follow one twelve-field order, so a new field must go at the same position in both.
 */
package com.mirotro.framework.data.model;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

public class DDownLoadTask implements Parcelable {
	public long id;
	public String res_url;
	public String res_name;
	public String res_save_path;
	public long res_length;
	public long res_download_len;
	public int res_status;
	public int res_err_code;
	public String res_author;
	public String res_image;
	public int res_bookid;
	public int res_downid;

	public DDownLoadTask() {
	}

	public DDownLoadTask(Parcel _in) {
		this.id = _in.readLong();
		this.res_url = _in.readString();
		this.res_name = _in.readString();
		this.res_save_path = _in.readString();
		this.res_length = _in.readLong();
		this.res_download_len = _in.readLong();
		this.res_status = _in.readInt();
		this.res_err_code = _in.readInt();
		this.res_author = _in.readString();
		this.res_image = _in.readString();
		this.res_bookid = _in.readInt();
		this.res_downid = _in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Each write here has a matching read of the same type in the Parcel constructor, such as
		// writeLong with readLong. Mixing int and long on the two sides would misalign every later
		// field.
		dest.writeLong(this.id);
		dest.writeString(this.res_url);
		dest.writeString(this.res_name);
		dest.writeString(this.res_save_path);
		dest.writeLong(this.res_length);
		dest.writeLong(this.res_download_len);
		dest.writeInt(this.res_status);
		dest.writeInt(this.res_err_code);
		dest.writeString(this.res_author);
		dest.writeString(this.res_image);
		dest.writeInt(this.res_bookid);
		dest.writeInt(this.res_downid);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public ContentValues getContentValues() {
		ContentValues values = new ContentValues();
		values.put("res_author", res_author);
		values.put("res_bookid", res_bookid);
		values.put("res_downid", res_downid);
		values.put("res_download_len", res_download_len);
		values.put("res_err_code", res_err_code);
		values.put("res_image", res_image);
		values.put("res_length", res_length);
		values.put("res_name", res_name);
		values.put("res_save_path", res_save_path);
		values.put("res_status", res_status);
		values.put("res_url", res_url);
		return values;
	}

	public static final Creator<DDownLoadTask> CREATOR = new Creator<DDownLoadTask>() {
		@Override
		public DDownLoadTask createFromParcel(Parcel source) {
			return new DDownLoadTask(source);
		}

		@Override
		public DDownLoadTask[] newArray(int size) {
			return new DDownLoadTask[size];
		}
	};
}
