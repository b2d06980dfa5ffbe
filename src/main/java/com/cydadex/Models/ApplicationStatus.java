/*
 * Serializable record of one course application: course and institute ids and names, country name
 * and image, status and is_crm_course, all kept as strings.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class ApplicationStatus implements Serializable {
    public String id;
    public String course_id;
    public String course_name;
    public String course_university;
    public String status;
    public String country_name;
    public String country_image;
    public String institute_name;
    public String institute_id;
    public String is_crm_course;

}
