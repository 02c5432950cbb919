/*
 * Carries a local file's type code, name, description and path, and lets Android pass it between
 * components as a Parcelable. writeToParcel writes name, type, description and path in that order,
 * and the Parcel constructor reads them back in that same order, so the two must change together.
 * CREATOR rebuilds single objects and arrays from a parcel.
 */
package com.mirotro.framework.file.model;

import android.os.Parcel;
import android.os.Parcelable;

public class LocalFile implements Parcelable {

    public int    fileType;
    public String fileName;
    public String description;
    public String filePath;

    public LocalFile() {

    }

    /**
     * Reading order must mirror writeToParcel exactly, because a Parcel stores values by position,
     * not by name.
     */
    public LocalFile(Parcel in) {
        fileName = in.readString();
        fileType = in.readInt();
        description = in.readString();
        filePath = in.readString();
    }

    public static final Parcelable.Creator<LocalFile> CREATOR = new Parcelable.Creator<LocalFile>() {
                                                                  public LocalFile createFromParcel(
                                                                          Parcel in) {
                                                                      return new LocalFile(in);
                                                                  }

                                                                  @Override
                                                                  public LocalFile[] newArray(
                                                                           int size) {
                                                                      return new LocalFile[size];
                                                                  }
                                                              };

    @Override
    public int describeContents() {
        // Zero means no special contents such as a file descriptor are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fileName);
        dest.writeInt(this.fileType);
        dest.writeString(this.description);
        dest.writeString(this.filePath);
    }

}
