package com.cydadex.Models.interestedStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class InterestedStudentsResponse {
    @SerializedName("Payload")
    @Expose
    private InterestedStudentsPayload payload;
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

    public InterestedStudentsPayload getPayload() {
        return payload;
    }
}
