/*
 * Carries one scheduled meeting slot: its date, start and end times, table and slot numbers, the
 * other party's display details, and a list of ActionSchedule buttons. There is no constructor and
 * no setter, so all fields can be set only through reflection and none can be changed afterwards
 * from code.
 */
package com.cydadex.Models.schedule;

import java.util.ArrayList;

public class ScheduleData {
    /**
     * The date and times stay raw Strings; nothing here parses them or checks that from_time comes
     * before to_time.
     */
    private String date_scheduled;
    private String profileImage;
    private String from_time;
    private String slotId;
    /**
     * getButtons returns this same list, and it may be null if the source data lacks it.
     */
    private ArrayList<ActionSchedule> buttons;
    private String to_time;
    private String table_no;
    private String organisationName;
    private String name;
    private String country;
    private String type;
    private String participantId;
    private String qbId;
    private String slotNumber;

    public String getDate_scheduled() {
        return date_scheduled;
    }

    public String getSlotNumber() {
        return slotNumber;
    }

    public String getProfileImage() {
        return profileImage;
    }

    public String getFrom_time() {
        return from_time;
    }

    public String getSlotId() {
        return slotId;
    }

    public ArrayList<ActionSchedule> getButtons() {
        return buttons;
    }

    public String getTo_time() {
        return to_time;
    }

    public String getTable_no() {
        return table_no;
    }

    public String getOrganisationName() {
        return organisationName;
    }

    public String getName() {
        return name;
    }

    public String getCountry() {
        return country;
    }

    public String getType() {
        return type;
    }

    public String getParticipantId() {
        return participantId;
    }

    public String getQbId() {
        return qbId;
    }

    /**
     * The output order differs from the declaration order: slotNumber comes second and buttons
     * comes last, expanded through each ActionSchedule.toString.
     */
    @Override
    public String toString() {
        return "ScheduleData{" +
                "date_scheduled='" + date_scheduled + '\'' +
                ", slotNumber='" + slotNumber + '\'' +
                ", profileImage='" + profileImage + '\'' +
                ", from_time='" + from_time + '\'' +
                ", slotId='" + slotId + '\'' +
                ", to_time='" + to_time + '\'' +
                ", table_no='" + table_no + '\'' +
                ", organisationName='" + organisationName + '\'' +
                ", name='" + name + '\'' +
                ", country='" + country + '\'' +
                ", type='" + type + '\'' +
                ", participantId='" + participantId + '\'' +
                ", qbId='" + qbId + '\'' +
                ", buttons=" + buttons +
                '}';
    }
}
