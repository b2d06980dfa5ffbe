package com.cydadex.Models;

public class BranchData {

    private String id;
    private String branch_type;
    private String name;
    private String phone_number;
    private String address;
    private String longitude;
    private String latitude;

    public BranchData(String id, String branch_type, String name, String phone_number, String address,
                      String longitude, String latitude) {
        this.id = id;
        this.branch_type = branch_type;
        this.name = name;
        this.phone_number = phone_number;
        this.address = address;
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public String getBranch_type() {
        return branch_type;
    }

    public String getName() {
        return name;
    }

    public String getPhone_number() {
        return phone_number;
    }

    public String getAddress() {
        return address;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getLatitude() {
        return latitude;
    }
}
