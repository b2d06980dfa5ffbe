package com.cydadex.Models.businessCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BusinessCardModel implements Serializable {

    @SerializedName("id")
    @Expose
    private String id;
    @SerializedName("title")
    @Expose
    private String title;
    @SerializedName("card_image")
    @Expose
    private String card_image;
    @SerializedName("delegate_name")
    @Expose
    private String delegate_name;
    @SerializedName("org_name")
    @Expose
    private String org_name;
    @SerializedName("email")
    @Expose
    private String email;
    @SerializedName("country_id")
    @Expose
    private String country_id;
    @SerializedName("location")
    @Expose
    private String location;
    @SerializedName("action")
    @Expose
    private String action;
    @SerializedName("remarks")
    @Expose
    private String remarks;
    @SerializedName("template")
    @Expose
    private String template;
    @SerializedName("email_date")
    @Expose
    private String email_date;
    @SerializedName("designaion")
    @Expose
    private String designaion;
    @SerializedName("mobile")
    @Expose
    private String mobile;
    @SerializedName("category")
    @Expose
    private String category;
    @SerializedName("attending_event")
    @Expose
    private String attending_event;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCard_image() {
        return card_image;
    }

    public String getDelegate_name() {
        return delegate_name;
    }

    public String getOrg_name() {
        return org_name;
    }

    public String getEmail() {
        return email;
    }

    public String getCountry_id() {
        return country_id;
    }

    public String getLocation() {
        return location;
    }

    public String getAction() {
        return action;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getTemplate() {
        return template;
    }

    public String getEmail_date() {
        return email_date;
    }

    public String getDesignaion() {
        return designaion;
    }

    public String getMobile() {
        return mobile;
    }

    public String getCategory() {
        return category;
    }

    public String getAttending_event() {
        return attending_event;
    }
}
