package com.cydadex.Models;

import com.cydadex.Models.participantForEvent.ParticipantUser;
import com.cydadex.Models.participantForEvent.ParticipantsAction;

import java.io.Serializable;
import java.util.ArrayList;

public class ParticipantDetail implements Serializable {

    private String id;
    private String profileImage;
    private String name;
    private String organisationName;
    private ArrayList<ParticipantsAction> buttons;
    private String type;
    private String country;
    private String isRejected;
    private ParticipantUser.RejectedInfo rejectInfo;
    private String qbId;
    private String about;
    private ParticipantInfo info;

    public String getId() {
        return id;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getName() {
        return name;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public ArrayList<ParticipantsAction> getButtons() {
        return buttons;
    }

    public String getType() {
        return type;
    }

    public String getCountry() {
        return country;
    }

    public String getIsRejected() {
        return isRejected;
    }

    public ParticipantUser.RejectedInfo getRejectInfo() {
        return rejectInfo;
    }

    public String getQbId() {
        return qbId;
    }

    public String getAbout() {
        return about;
    }

    public ParticipantInfo getInfo() {
        return info;
    }
}
