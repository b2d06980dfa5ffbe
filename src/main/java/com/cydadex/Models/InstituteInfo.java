/*
 * Serializable holder for one institute's public string fields plus a selection flag. toString
 * returns only the name, so a list widget that calls toString shows just that.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class InstituteInfo implements Serializable {
    public boolean isSelected = false;

    public String id;
    public String name;
    public String city;
    public String state;
    public String country;
    public String mobile;
    public String important_facts;
    public String institute_image;
    public String about_institute;
    public String establish_year;

    public InstituteInfo() {
    }

    @Override
    public String toString() {
        return name;
    }


}
