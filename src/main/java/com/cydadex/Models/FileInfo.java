/*
 * Parcelable description of a file: name, path, size and type as strings, a long date and a
 * selection flag. writeToParcel and the private Parcel constructor must handle the fields in the
 * same order (NAME, PATH, DATE, SIZE, TYPE, IS_SELECTED), or values land in the wrong fields.
 */
package com.cydadex.Models;

import android.os.Parcel;
import android.os.Parcelable;

public class FileInfo implements Parcelable {
    public String NAME;
    public String PATH;
    public long DATE;
    public String SIZE;
    public String TYPE;
    public boolean IS_SELECTED;

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel in) {
            return new FileInfo(in);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    private FileInfo(Parcel in) {
        NAME = in.readString();
        PATH = in.readString();
        DATE = in.readLong();
        SIZE = in.readString();
        TYPE = in.readString();
        // The boolean travels as one byte. writeToParcel writes 1 for true and 0 for false, and
        // any non-zero byte reads back as true.
        IS_SELECTED = in.readByte() != 0;
    }

    public FileInfo() {

    }

    @Override
    public String toString() {
        // IS_SELECTED is left out of this text form, so two entries differing only in selection
        // print the same.
        return "FileInfo{" +
                "NAME='" + NAME + '\'' +
                ", PATH='" + PATH + '\'' +
                ", DATE=" + DATE +
                ", SIZE='" + SIZE + '\'' +
                ", TYPE='" + TYPE + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(NAME);
        parcel.writeString(PATH);
        parcel.writeLong(DATE);
        parcel.writeString(SIZE);
        parcel.writeString(TYPE);
        parcel.writeByte((byte) (IS_SELECTED ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
