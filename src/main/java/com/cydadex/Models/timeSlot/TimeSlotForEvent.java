package com.cydadex.Models.timeSlot;

import android.os.Parcel;
import android.os.Parcelable;

public class TimeSlotForEvent implements Parcelable {

    private String slotId;
    private String slotName;

    protected TimeSlotForEvent(Parcel in) {
        slotId = in.readString();
        slotName = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(slotId);
        dest.writeString(slotName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TimeSlotForEvent> CREATOR = new Creator<TimeSlotForEvent>() {
        @Override
        public TimeSlotForEvent createFromParcel(Parcel in) {
            return new TimeSlotForEvent(in);
        }

        @Override
        public TimeSlotForEvent[] newArray(int size) {
            return new TimeSlotForEvent[size];
        }
    };

    public String getSlotId() {
        return slotId;
    }

    public String getSlotName() {
        return slotName;
    }
}
