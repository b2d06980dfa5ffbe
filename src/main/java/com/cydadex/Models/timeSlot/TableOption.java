package com.cydadex.Models.timeSlot;

import android.os.Parcel;
import android.os.Parcelable;

public class TableOption implements Parcelable {

    private String tableId;
    private String tableName;

    protected TableOption(Parcel in) {
        tableId = in.readString();
        tableName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tableId);
        dest.writeString(tableName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TableOption> CREATOR = new Creator<TableOption>() {
        @Override
        public TableOption createFromParcel(Parcel in) {
            return new TableOption(in);
        }

        @Override
        public TableOption[] newArray(int size) {
            return new TableOption[size];
        }
    };

    public String getTableId() {
        return tableId;
    }

    public String getTableName() {
        return tableName;
    }
}
