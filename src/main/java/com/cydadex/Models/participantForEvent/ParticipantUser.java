/*
 * Models one participant as listed for an event or meeting, with profile image, name, id,
 * organisation, type, country, action buttons and rejection details, plus a local selection flag.
 * Equality and hashing use only name and participantId. Two entries with those fields equal
 * therefore match in sets, maps and list lookups whatever their other fields hold, including
 * isSelected. RejectedInfo is a nested record holding the rejection icon and text.
 */
package com.cydadex.Models.participantForEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Objects;

public class ParticipantUser {
    private String profileImage;
    private String name;
    private String participantId;
    private String organisationName;
    private ArrayList<ParticipantsAction> buttons;
    private String type;
    private String country;
    /**
     * Kept as a String rather than a boolean, so callers compare its text themselves.
     */
    private String isRejected;

    private RejectedInfo rejectInfo;
    private String qbId;

    /**
     * Defaults to false and has both a getter and a setter, unlike isRejected, rejectInfo and
     * qbId, which have getters only.
     */
    private boolean isSelected;


    public String getProfileImage() {
        return profileImage;
    }

    public void setProfileImage(String profileImage) {
        this.profileImage = profileImage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIsRejected() {
        return isRejected;
    }

    public RejectedInfo getRejectInfo() {
        return rejectInfo;
    }

    public String getParticipantId() {
        return participantId;
    }

    public void setParticipantId(String participantId) {
        this.participantId = participantId;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public void setOrganisationName(String organisationName) {
        this.organisationName = organisationName;
    }

    public ArrayList<ParticipantsAction> getButtons() {
        return buttons;
    }

    public void setButtons(ArrayList<ParticipantsAction> buttons) {
        this.buttons = buttons;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getQbId() {
        return qbId;
    }

    /**
     * Compares by name and participantId through Objects.equals, so two null values count as
     * equal. Using getClass() rather than instanceof means an instance of a subclass never equals
     * an instance of this class.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ParticipantUser that = (ParticipantUser) o;
        return Objects.equals(name, that.name) &&
                Objects.equals(participantId, that.participantId);
    }

    /**
     * Hashes the same two fields that equals compares, so equal objects always share a hash.
     * Changing name or participantId while an object sits in a HashSet, or serves as a HashMap
     * key, makes it unreachable there.
     */
    @Override
    public int hashCode() {
        return Objects.hash(name, participantId);
    }


    @Override
    public String toString() {
        return "ParticipantUser{" +
                "profileImage='" + profileImage + '\'' +
                ", name='" + name + '\'' +
                ", participantId='" + participantId + '\'' +
                ", organisationName='" + organisationName + '\'' +
                ", buttons=" + buttons +
                ", type='" + type + '\'' +
                ", country='" + country + '\'' +
                ", isRejected='" + isRejected + '\'' +
                ", rejectInfo=" + rejectInfo +
                ", qbId='" + qbId + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * As a non-static inner class, each instance carries a reference to an enclosing
     * ParticipantUser; it holds the rejection icon and text, which can only be read.
     */
    public class RejectedInfo implements Serializable {
        private String rejectedIcon;
        private String rejectedText;

        public String getRejectedIcon() {
            return rejectedIcon;
        }

        public String getRejectedText() {
            return rejectedText;
        }



        @Override
        public String toString() {
            return "RejectedInfo{" +
                    "rejectedIcon='" + rejectedIcon + '\'' +
                    ", rejectedText='" + rejectedText + '\'' +
                    '}';
        }
    }
}
