/*
 * Serializable course row with fees as strings and an is_eligible flag that defaults to false.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class InstituteCourse implements Serializable {
    public String course_id;
    public String course_name;
    public String approx_fee;
    public String application_fee;
    public boolean is_eligible;
}
