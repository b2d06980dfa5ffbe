/*
 * Mutable row describing an institute and one of its courses, with country, booth number,
 * eligibility and fees. Everything is held as a string except the int id.
 */
package com.cydadex.Models;

public class PerfectMData {
    /**
     * The constructor does not set this; it stays 0 until setId is called.
     */
    int id;
    /**
     * is_eligible, tution_fee and application_fee are strings, so any comparison or arithmetic
     * needs parsing by the caller first.
     */
    String institute_id, institute_name, country_name, booth_no, course_id, course_name, is_eligible, tution_fee, application_fee, institute_image;

    /**
     * Takes ten strings in field order with institute_image last. All share one type, so a swapped
     * argument compiles silently and lands in the wrong field.
     */
    public PerfectMData(String institute_id, String institute_name, String country_name, String booth_no, String course_id, String course_name, String is_eligible, String tution_fee, String application_fee, String institute_image) {
        this.institute_id = institute_id;
        this.institute_name = institute_name;
        this.country_name = country_name;
        this.booth_no = booth_no;
        this.course_id = course_id;
        this.course_name = course_name;
        this.is_eligible = is_eligible;
        this.tution_fee = tution_fee;
        this.application_fee = application_fee;
        this.institute_image = institute_image;
    }

    public String getInstitute_image() {
        return institute_image;
    }

    public void setInstitute_image(String institute_image) {
        this.institute_image = institute_image;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getInstitute_id() {
        return institute_id;
    }

    public void setInstitute_id(String institute_id) {
        this.institute_id = institute_id;
    }

    public String getInstitute_name() {
        return institute_name;
    }

    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public void setCountry_name(String country_name) {
        this.country_name = country_name;
    }

    public String getBooth_no() {
        return booth_no;
    }

    public void setBooth_no(String booth_no) {
        this.booth_no = booth_no;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public String getCourse_name() {
        return course_name;
    }

    public void setCourse_name(String course_name) {
        this.course_name = course_name;
    }

    public String getIs_eligible() {
        return is_eligible;
    }

    public void setIs_eligible(String is_eligible) {
        this.is_eligible = is_eligible;
    }

    public String getTution_fee() {
        return tution_fee;
    }

    public void setTution_fee(String tution_fee) {
        this.tution_fee = tution_fee;
    }

    public String getApplication_fee() {
        return application_fee;
    }

    public void setApplication_fee(String application_fee) {
        this.application_fee = application_fee;
    }
}
