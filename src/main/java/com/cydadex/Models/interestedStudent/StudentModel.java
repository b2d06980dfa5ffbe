/*
 * Describes a student as sent in JSON, with each field bound by Gson through @SerializedName and
 * @Expose. Plain getters and setters pass most fields through unchanged. The two category getters
 * turn an array of titles into one display string, and fall back to an empty string for missing or
 * placeholder values.
 */
package com.cydadex.Models.interestedStudent;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentModel {

    @SerializedName("current_qualification_status")
    @Expose
    private String current_qualification_status;
    @SerializedName("current_qualification_level")
    @Expose
    private String current_qualification_level;
    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("unica_code")
    @Expose
    private String unica_code;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("profile_image")
    @Expose
    private String profile_image;
    @SerializedName("address")
    @Expose
    private String address;
    /**
     * Arrives as an array, but getInterested_category_title reads only its first element and
     * ignores the rest.
     */
    @SerializedName("interested_category_title")
    @Expose
    private String[] interested_category_title;
    @SerializedName("interested_category_option2_title")
    @Expose
    private String[] interested_category_option2_title;


    @SerializedName("match_criteria")
    @Expose
    private String match_criteria;

    @SerializedName("remark")
    @Expose
    private String remark;

    public String getUnica_code() {
        return unica_code;
    }

    public void setUnica_code(String unica_code) {
        this.unica_code = unica_code;
    }

    /**
     * Returns the first title in the array. It returns an empty string when the array is null or
     * empty, when its first element is null, or when that element equals "null" in any case or
     * "-1". A null or empty array throws inside the try, and the catch prints the trace and keeps
     * the initial empty string. Example: {"Design", "Art"} gives "Design", while {"-1"} and {}
     * both give "".
     */
    public String getInterested_category_title() {
        String str = "";
        try {
            str = interested_category_title[0];
            // The explicit null test is needed because "null".equalsIgnoreCase(null) is false, so
            // without it a null element would be returned as is.
            if (interested_category_title[0] == null || "null".equalsIgnoreCase(str) || "-1".equalsIgnoreCase(str)) {
                str = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show through the getter.
     */
    public void setInterested_category_title(String[] interested_category_title) {
        this.interested_category_title = interested_category_title;
    }

    /**
     * Applies the same rules as getInterested_category_title to the option 2 array: it returns the
     * first element, or an empty string for a null or empty array, a null element, "null" or "-1".
     */
    public String getInterested_category_option2_title() {
        String str = "";
        try {
            str = interested_category_option2_title[0];
            if (interested_category_option2_title[0] == null || "null".equalsIgnoreCase(str) || "-1".equalsIgnoreCase(str)) {
                str = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return str;
    }

    public void setInterested_category_option2_title(String[] interested_category_option2_title) {
        this.interested_category_option2_title = interested_category_option2_title;
    }


    public String getStudent_id() {
        return student_id;
    }

    public void setStudent_id(String student_id) {
        this.student_id = student_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getCurrent_qualification_status() {
        return current_qualification_status;
    }

    public void setCurrent_qualification_status(String current_qualification_status) {
        this.current_qualification_status = current_qualification_status;
    }

    public String getCurrent_qualification_level() {
        return current_qualification_level;
    }

    public void setCurrent_qualification_level(String current_qualification_level) {
        this.current_qualification_level = current_qualification_level;
    }



    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }



    public String getMatch_criteria() {
        return match_criteria;
    }

    public void setMatch_criteria(String match_criteria) {
        this.match_criteria = match_criteria;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }
}
