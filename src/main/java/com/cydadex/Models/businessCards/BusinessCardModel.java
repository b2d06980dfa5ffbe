package com.cydadex.Models.businessCards;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

public class BusinessCardModel implements Parcelable {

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

    public BusinessCardModel() {
    }

    protected BusinessCardModel(Parcel in) {
        id = in.readString();
        title = in.readString();
        card_image = in.readString();
        delegate_name = in.readString();
        org_name = in.readString();
        email = in.readString();
        country_id = in.readString();
        location = in.readString();
        action = in.readString();
        remarks = in.readString();
        template = in.readString();
        email_date = in.readString();
        designaion = in.readString();
        mobile = in.readString();
        category = in.readString();
        attending_event = in.readString();
    }

    public static final Creator<BusinessCardModel> CREATOR = new Creator<BusinessCardModel>() {
        @Override
        public BusinessCardModel createFromParcel(Parcel in) {
            return new BusinessCardModel(in);
        }

        @Override
        public BusinessCardModel[] newArray(int size) {
            return new BusinessCardModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(card_image);
        dest.writeString(delegate_name);
        dest.writeString(org_name);
        dest.writeString(email);
        dest.writeString(country_id);
        dest.writeString(location);
        dest.writeString(action);
        dest.writeString(remarks);
        dest.writeString(template);
        dest.writeString(email_date);
        dest.writeString(designaion);
        dest.writeString(mobile);
        dest.writeString(category);
        dest.writeString(attending_event);
    }
}
