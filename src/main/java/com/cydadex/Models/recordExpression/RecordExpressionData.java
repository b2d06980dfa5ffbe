/*
 * Carries one record-expression entry for a participant: display fields, slot and participant ids,
 * a list of ActionRecordExpression buttons and an already-recorded flag. There is no constructor,
 * and setQbId is the only setter, so every field except qbId can be set only through reflection or
 * stays at its default.
 */
package com.cydadex.Models.recordExpression;

import java.util.ArrayList;

public class RecordExpressionData {
    private String profileImage;
    private String name;
    private String organisationName;
    private String participantId;
    private String slotId;
    /**
     * May be null when the source data lacks it; getButtons returns this same list, so a caller
     * that changes it changes this object.
     */
    private ArrayList<ActionRecordExpression> buttons;
    private boolean isAlreadyRecorded;
    private String type;
    private String qbId;
    private String country;

    public String getProfileImage() {
        return profileImage;
    }

    public String getName() {
        return name;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getSlotId() {
        return slotId;
    }

    public ArrayList<ActionRecordExpression> getButtons() {
        return buttons;
    }

    public boolean getIsAlreadyRecorded() {
        return isAlreadyRecorded;
    }

    public String getType() {
        return type;
    }

    public String getCountry() {
        return country;
    }

    public String getQbId() {
        return qbId;
    }

    /**
     * The only mutator, so qbId can be filled in or replaced after the rest of the record has been
     * built.
     */
    public void setQbId(String qbId) {
        this.qbId = qbId;
    }

    @Override
    public String toString() {
        return "RecordExpressionData{" +
                "profileImage='" + profileImage + '\'' +
                ", name='" + name + '\'' +
                ", organisationName='" + organisationName + '\'' +
                ", participantId='" + participantId + '\'' +
                ", slotId='" + slotId + '\'' +
                ", buttons=" + buttons +
                ", isAlreadyRecorded='" + isAlreadyRecorded + '\'' +
                ", type='" + type + '\'' +
                ", qbId='" + qbId + '\'' +
                ", country='" + country + '\'' +
                '}';
    }
}
