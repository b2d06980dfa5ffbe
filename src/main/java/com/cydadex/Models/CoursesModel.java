/*
 * Serializable course entry holding an id, name, university, country, logo and like flag behind
 * getters and setters.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class CoursesModel implements Serializable {
    /**
     * These fields have package access, so classes in com.cydadex.Models can read or write them
     * without the accessors.
     */
    String course_id;
    String course_name;
    String course_university;
    String course_country;
    /**
     * logo starts as an empty string rather than null, so getLogo returns "" until a logo is set.
     */
    String logo = "";
    boolean islike;


    /**
     * The like flag defaults to false, and its getter is named islike() rather than following the
     * isX or getX pattern.
     */
    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getCourse_id() {
        return course_id;
    }

    public String getCourse_country() {
        return course_country;
    }

    public void setCourse_country(String course_country) {
        this.course_country = course_country;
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

    public String getCourse_university() {
        return course_university;
    }

    public void setCourse_university(String course_university) {
        this.course_university = course_university;
    }
}
