package com.cydadex.Models.timeSlot;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TimeSlotResponse {
    @SerializedName("Payload")
    @Expose
    private TimeSlotPayload payload;
    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public TimeSlotPayload getPayload() {
        return payload;
    }
}
