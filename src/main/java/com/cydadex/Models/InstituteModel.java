/*
 * Serializable bean for one institute entry: id, name, address, image and a like flag, each read
 * and written through a getter and setter.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class InstituteModel implements Serializable {
    String institute_id;
    String institute_name;
    /**
     * Defaults to false. It is read through islike() rather than a getIslike-style getter, so
     * property-name lookups must use that name.
     */
    boolean islike;
    String address;
    String institute_image;

    public InstituteModel() {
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

    public boolean islike() {
        return islike;
    }

    public void setIslike(boolean islike) {
        this.islike = islike;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setInstitute_name(String institute_name) {
        this.institute_name = institute_name;
    }

    public String getInstitute_image() {
        return institute_image;
    }

    public void setInstitute_image(String institute_image) {
        this.institute_image = institute_image;
    }
}
