/*
 * Wraps the student_detail object of a reply so Gson can fill it and a Parcel can carry it as a
 * nested StudentDetail.
 */
package com.cydadex.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentScanCodePayload implements Parcelable {

    @SerializedName("student_detail")
    @Expose
    private StudentDetail student_detail;

    /**
     * Passes StudentDetail's class loader so the nested object's class can be resolved when
     * unparcelling; a null written by writeParcelable comes back as null.
     */
    protected StudentScanCodePayload(Parcel in) {
        student_detail = in.readParcelable(StudentDetail.class.getClassLoader());
    }

    public StudentDetail getStudent_detail() {
        return student_detail;
    }

    public void setStudent_detail(StudentDetail student_detail) {
        this.student_detail = student_detail;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the object's own fields, which is what
        // lets readParcelable rebuild it; flags are passed on unchanged.
        dest.writeParcelable(student_detail, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<StudentScanCodePayload> CREATOR = new Creator<StudentScanCodePayload>() {
        @Override
        public StudentScanCodePayload createFromParcel(Parcel in) {
            return new StudentScanCodePayload(in);
        }

        @Override
        public StudentScanCodePayload[] newArray(int size) {
            return new StudentScanCodePayload[size];
        }
    };
}
