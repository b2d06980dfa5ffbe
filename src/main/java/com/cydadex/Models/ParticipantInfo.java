/*
 * Serializable, read-only view of a participant's phone, mobile, email, website, designation,
 * certification and country, plus four privacy flags. The fields are private and have getters but
 * no setters. Within this class nothing assigns them, so a plain `new ParticipantInfo()` keeps
 * every default.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class ParticipantInfo implements Serializable {

    private String phoneNo;
    private String certification;
    private String website;
    private String email;
    private String designation;
    private String agent_id;
    private String mobileNo;
    private String certification_text;
    private String country;
    /**
     * Four privacy flags, each false by default. Their getters use the getIs prefix rather than
     * the is prefix.
     */
    private boolean isMobilePrivacy,isPhonePrivacy,isEmailPrivacy,isWebsitePrivacy;

    public ParticipantInfo() {
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public String getCertification() {
        return certification;
    }

    public String getWebsite() {
        return website;
    }

    public String getEmail() {
        return email;
    }

    public String getDesignation() {
        return designation;
    }

    public String getAgent_id() {
        return agent_id;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getCertification_text() {
        return certification_text;
    }

    public String getCountry() {
        return country;
    }

    public boolean getIsMobilePrivacy() {
        return isMobilePrivacy;
    }

    public boolean getIsPhonePrivacy() {
        return isPhonePrivacy;
    }

    public boolean getIsEmailPrivacy() {
        return isEmailPrivacy;
    }

    public boolean getIsWebsitePrivacy() {
        return isWebsitePrivacy;
    }

    /**
     * Booleans are printed inside single quotes like the strings, for example
     * isMobilePrivacy='false'.
     */
    @Override
    public String toString() {
        return "ParticipantInfo{" +
                "phoneNo='" + phoneNo + '\'' +
                ", certification='" + certification + '\'' +
                ", website='" + website + '\'' +
                ", email='" + email + '\'' +
                ", designation='" + designation + '\'' +
                ", agent_id='" + agent_id + '\'' +
                ", mobileNo='" + mobileNo + '\'' +
                ", certification_text='" + certification_text + '\'' +
                ", country='" + country + '\'' +
                ", isMobilePrivacy='" + isMobilePrivacy + '\'' +
                ", isPhonePrivacy='" + isPhonePrivacy + '\'' +
                ", isEmailPrivacy='" + isEmailPrivacy + '\'' +
                ", isWebsitePrivacy='" + isWebsitePrivacy + '\'' +
                '}';
    }
}
