package com.cydadex.Models.businessCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BusinessCardResponse {
    @SerializedName("Payload")
    @Expose
    private BusinessCardPayload payload;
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

    public BusinessCardPayload getPayload() {
        return payload;
    }
}
