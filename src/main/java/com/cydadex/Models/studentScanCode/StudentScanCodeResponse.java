/*
 * Holds the top-level reply that Gson fills from the capitalised keys Payload, Code, Status and
 * Message, with Payload reaching a StudentDetail through StudentScanCodePayload. The Parcelable
 * methods write code, status and message, and the Parcel constructor reads them back in that
 * order.
 */
package com.cydadex.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentScanCodeResponse implements Parcelable {
    @SerializedName("Payload")
    @Expose
    private StudentScanCodePayload payload;
    @SerializedName("Code")
    @Expose
    private int code;
    @SerializedName("Status")
    @Expose
    private boolean status;
    @SerializedName("Message")
    @Expose
    private String message;

    protected StudentScanCodeResponse(Parcel in) {
        // The read order of int, byte, then string must match writeToParcel exactly, or the values
        // shift into the wrong fields.
        code = in.readInt();
        // Any nonzero byte becomes true; writeToParcel writes 1 for true and 0 for false, so true
        // round-trips as 1 != 0.
        status = in.readByte() != 0;
        message = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        // Stores the flag as a single byte, 1 or 0, to match the readByte check in the
        // constructor.
        dest.writeByte((byte) (status ? 1 : 0));
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentScanCodeResponse> CREATOR = new Creator<StudentScanCodeResponse>() {
        @Override
        public StudentScanCodeResponse createFromParcel(Parcel in) {
            return new StudentScanCodeResponse(in);
        }

        @Override
        public StudentScanCodeResponse[] newArray(int size) {
            return new StudentScanCodeResponse[size];
        }
    };

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public StudentScanCodePayload getPayload() {
        return payload;
    }

    public void setPayload(StudentScanCodePayload payload) {
        this.payload = payload;
    }

}
