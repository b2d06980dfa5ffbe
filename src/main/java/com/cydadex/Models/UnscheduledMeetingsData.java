package com.cydadex.Models;

import org.json.JSONException;
import org.json.JSONObject;

public class UnscheduledMeetingsData {

    private String total_remarks;
    private String scaned_user_id;
    private String scaned_user_type;
    private String org_name;
    private String name;
    private String country_id;
    private String country_name;
    private String phone_number;
    private String mobile;
    private String email;
    private String logo;
    private String off_line;

    public UnscheduledMeetingsData(String total_remarks, String scaned_user_id, String scaned_user_type, String org_name,
                                   String name, String country_id, String country_name, String phone_number,
                                   String mobile, String email, String logo, String off_line) {
        this.total_remarks = total_remarks;
        this.scaned_user_id = scaned_user_id;
        this.scaned_user_type = scaned_user_type;
        this.org_name = org_name;
        this.name = name;
        this.country_id = country_id;
        this.country_name = country_name;
        this.phone_number = phone_number;
        this.mobile = mobile;
        this.email = email;
        this.logo = logo;
        this.off_line = off_line;
    }

    public String getTotal_remarks() {
        return total_remarks;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getName() {
        return name;
    }

    public String getCountry_name() {
        return country_name;
    }

    public String getLogo() {
        return logo;
    }

    public JSONObject toJson(UnscheduledMeetingsData data) {
        JSONObject object = new JSONObject();
        try {
            object.put("total_remarks", data.total_remarks);
            object.put("scaned_user_id", data.scaned_user_id);
            object.put("scaned_user_type", data.scaned_user_type);
            object.put("org_name", data.org_name);
            object.put("name", data.name);
            object.put("country_id", data.country_id);
            object.put("country_name", data.country_name);
            object.put("phone_number", data.phone_number);
            object.put("mobile", data.mobile);
            object.put("email", data.email);
            object.put("logo", data.logo);
            object.put("off_line", data.off_line);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }
}
