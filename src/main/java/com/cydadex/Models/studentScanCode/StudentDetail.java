/*
 * Holds one student's profile record, mapped by Gson from snake_case JSON keys and made Parcelable
 * so it can be written into a Parcel, as Intents and Bundles use. All thirty fields are Strings,
 * each with a getter and a setter. The Parcel constructor reads the fields back in exactly the
 * sequence writeToParcel writes them, so the two lists must change together. Instances come either
 * from Gson, which can allocate the class without a public no-arg constructor, or from CREATOR
 * when a Parcel is unpacked.
 */
package com.cydadex.Models.studentScanCode;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StudentDetail implements Parcelable {
    @SerializedName("student_id")
    @Expose
    private String student_id;
    @SerializedName("name")
    @Expose
    private String name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("phone")
    @Expose
    private String phone;
    @SerializedName("address")
    @Expose
    private String address;
    @SerializedName("profile_image")
    @Expose
    private String profile_image;
    @SerializedName("match_criteria")
    @Expose
    private String match_criteria;
    /**
     * Held as text like every other field; no numeric parsing happens here, so any formatting in
     * the JSON value passes through unchanged.
     */
    @SerializedName("title_budget_inr")
    @Expose
    private String title_budget_inr;
    @SerializedName("gender")
    @Expose
    private String gender;

    /**
     * Dates stay unparsed text, so a malformed date_of_birth is stored and parcelled as is.
     */
    @SerializedName("date_of_birth")
    @Expose
    private String date_of_birth;
    @SerializedName("marital_status")
    @Expose
    private String marital_status;
    @SerializedName("city")
    @Expose
    private String city;
    @SerializedName("country")
    @Expose
    private String country;

    @SerializedName("current_qualification_status")
    @Expose
    private String current_qualification_status;
    @SerializedName("course_name")
    @Expose
    private String course_name;
    /**
     * The level and the status of the current qualification come from separate keys, and both are
     * free text.
     */
    @SerializedName("current_qualification_level")
    @Expose
    private String current_qualification_level;
    @SerializedName("country_of_last_level_of_education")
    @Expose
    private String country_of_last_level_of_education;
    @SerializedName("grades")
    @Expose
    private String grades;
    @SerializedName("level_of_interest")
    @Expose
    private String level_of_interest;
    @SerializedName("type_of_course")
    @Expose
    private String type_of_course;
    /**
     * year_of_start is also text, so a caller that compares or sorts it by number must parse it
     * first.
     */
    @SerializedName("year_of_start")
    @Expose
    private String year_of_start;
    @SerializedName("field_of_interest_for_study")
    @Expose
    private String field_of_interest_for_study;
    /**
     * Filled from its own key, separate from field_of_interest_for_study; in the Parcel it sits
     * directly after that field.
     */
    @SerializedName("field_of_interest_for_study2")
    @Expose
    private String field_of_interest_for_study2;
    @SerializedName("valid_scores")
    @Expose
    private String valid_scores;
    /**
     * A single String, so multiple countries, if the JSON sends them, are not split into a list
     * here.
     */
    @SerializedName("country_of_interest")
    @Expose
    private String country_of_interest;
    @SerializedName("budget_preference")
    @Expose
    private String budget_preference;
    @SerializedName("interested")
    @Expose
    private String interested;
    @SerializedName("remark_added")
    @Expose
    private String remark_added;
    @SerializedName("remark")
    @Expose
    private String remark;
    @SerializedName("attending_event")
    @Expose
    private String attending_event;

    /**
     * Reads thirty strings in the same order writeToParcel wrote them. A Parcel carries no field
     * names, so inserting, removing or reordering a line here without the matching change in
     * writeToParcel shifts every later value. For example, dropping the email read would put the
     * email value into phone and leave every later field one slot off.
     */
    protected StudentDetail(Parcel in) {
        student_id = in.readString();
        name = in.readString();
        email = in.readString();
        phone = in.readString();
        address = in.readString();
        profile_image = in.readString();
        match_criteria = in.readString();
        title_budget_inr = in.readString();
        gender = in.readString();
        date_of_birth = in.readString();
        marital_status = in.readString();
        city = in.readString();
        country = in.readString();
        current_qualification_status = in.readString();
        course_name = in.readString();
        current_qualification_level = in.readString();
        country_of_last_level_of_education = in.readString();
        grades = in.readString();
        level_of_interest = in.readString();
        type_of_course = in.readString();
        year_of_start = in.readString();
        field_of_interest_for_study = in.readString();
        field_of_interest_for_study2 = in.readString();
        valid_scores = in.readString();
        country_of_interest = in.readString();
        budget_preference = in.readString();
        interested = in.readString();
        remark_added = in.readString();
        remark = in.readString();
        // A new field must be read after this line and written after attending_event in
        // writeToParcel, so the positions stay aligned.
        attending_event = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(student_id);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(profile_image);
        dest.writeString(match_criteria);
        dest.writeString(title_budget_inr);
        dest.writeString(gender);
        dest.writeString(date_of_birth);
        dest.writeString(marital_status);
        dest.writeString(city);
        dest.writeString(country);
        dest.writeString(current_qualification_status);
        dest.writeString(course_name);
        dest.writeString(current_qualification_level);
        dest.writeString(country_of_last_level_of_education);
        dest.writeString(grades);
        dest.writeString(level_of_interest);
        dest.writeString(type_of_course);
        dest.writeString(year_of_start);
        dest.writeString(field_of_interest_for_study);
        dest.writeString(field_of_interest_for_study2);
        dest.writeString(valid_scores);
        dest.writeString(country_of_interest);
        dest.writeString(budget_preference);
        dest.writeString(interested);
        dest.writeString(remark_added);
        dest.writeString(remark);
        dest.writeString(attending_event);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so its name
     * and type must stay as they are.
     */
    public static final Creator<StudentDetail> CREATOR = new Creator<StudentDetail>() {
        @Override
        public StudentDetail createFromParcel(Parcel in) {
            return new StudentDetail(in);
        }

        @Override
        public StudentDetail[] newArray(int size) {
            return new StudentDetail[size];
        }
    };

    /**
     * The getters and setters follow a different order from the fields and the Parcel code; their
     * order has no effect on Gson or on parcelling.
     */
    public String getTitle_budget_inr() {
        return title_budget_inr;
    }

    /**
     * Setters change only this in-memory object; a change reaches another component only if the
     * object is parcelled afterwards.
     */
    public void setTitle_budget_inr(String title_budget_inr) {
        this.title_budget_inr = title_budget_inr;
    }

    public String getProfile_image() {
        return profile_image;
    }

    public void setProfile_image(String profile_image) {
        this.profile_image = profile_image;
    }

    public String getField_of_interest_for_study2() {
        return field_of_interest_for_study2;
    }

    public void setField_of_interest_for_study2(String field_of_interest_for_study2) {
        this.field_of_interest_for_study2 = field_of_interest_for_study2;
    }

    /**
     * Returns null when the JSON lacked student_id, since Gson leaves missing keys unset.
     */
    public String getStudent_id() {
        return student_id;
    }

    /**
     * Accepts any value, including null or empty, because no id format is enforced.
     */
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

    /**
     * No email format check is done; the string is stored as given.
     */
    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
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

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDate_of_birth() {
        return date_of_birth;
    }

    public void setDate_of_birth(String date_of_birth) {
        this.date_of_birth = date_of_birth;
    }

    public String getMarital_status() {
        return marital_status;
    }

    public void setMarital_status(String marital_status) {
        this.marital_status = marital_status;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getCurrent_qualification_status() {
        return current_qualification_status;
    }

    public void setCurrent_qualification_status(String current_qualification_status) {
        this.current_qualification_status = current_qualification_status;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getCurrent_qualification_level() {
        return current_qualification_level;
    }

    public void setCurrent_qualification_level(String current_qualification_level) {
        this.current_qualification_level = current_qualification_level;
    }

    public String getCountry_of_last_level_of_education() {
        return country_of_last_level_of_education;
    }

    public void setCountry_of_last_level_of_education(String country_of_last_level_of_education) {
        this.country_of_last_level_of_education = country_of_last_level_of_education;
    }

    public String getGrades() {
        return grades;
    }

    public void setGrades(String grades) {
        this.grades = grades;
    }

    public String getLevel_of_interest() {
        return level_of_interest;
    }

    public void setLevel_of_interest(String level_of_interest) {
        this.level_of_interest = level_of_interest;
    }

    public String getType_of_course() {
        return type_of_course;
    }

    public void setType_of_course(String type_of_course) {
        this.type_of_course = type_of_course;
    }

    public String getYear_of_start() {
        return year_of_start;
    }

    public void setYear_of_start(String year_of_start) {
        this.year_of_start = year_of_start;
    }

    public String getField_of_interest_for_study() {
        return field_of_interest_for_study;
    }

    public void setField_of_interest_for_study(String field_of_interest_for_study) {
        this.field_of_interest_for_study = field_of_interest_for_study;
    }

    /**
     * Scores are held in one String, so several scores, if present, stay in whatever combined form
     * the JSON supplied.
     */
    public String getValid_scores() {
        return valid_scores;
    }

    public void setValid_scores(String valid_scores) {
        this.valid_scores = valid_scores;
    }

    public String getCountry_of_interest() {
        return country_of_interest;
    }

    public void setCountry_of_interest(String country_of_interest) {
        this.country_of_interest = country_of_interest;
    }

    public String getBudget_preference() {
        return budget_preference;
    }

    public void setBudget_preference(String budget_preference) {
        this.budget_preference = budget_preference;
    }

    /**
     * remark_added and remark are independent Strings, and nothing here keeps them consistent with
     * each other.
     */
    public String getRemark_added() {
        return remark_added;
    }

    public void setRemark_added(String remark_added) {
        this.remark_added = remark_added;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getInterested() {
        return interested;
    }

    /**
     * interested is text rather than a boolean, so callers compare its string value themselves.
     */
    public void setInterested(String interested) {
        this.interested = interested;
    }

    public String getAttending_event() {
        return attending_event;
    }

    /**
     * The last accessor pair; attending_event is also the last value in the Parcel sequence.
     */
    public void setAttending_event(String attending_event) {
        this.attending_event = attending_event;
    }
}
