package com.cydadex.Models;

import java.io.Serializable;

/**
 * Serializable summary of a course offer. Fees are held as strings, both raw and converted, next
 * to institute and country fields; is_like, is_eligible and applied are booleans that default to
 * false.
 */
public class CourseInfo implements Serializable {
    public String id;
    public String title;
    public String scholarship;
    public String application_fee;
    public String course_fee;
    public String converted_amount_tution_fee;
    public String converted_amount_application_fee;
    public String institute_id;
    public String country_image;
    public boolean is_like;
    public String institute_name;
    public String course_country;
    public boolean is_eligible;
    public boolean applied;
}
