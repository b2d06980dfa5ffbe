/*
 * Describes one action button attached to a ScheduleData entry, with snake_case fields for its
 * numeric flags, colour code and message texts. Every field is read-only from code and can be set
 * only by reflection; participantId is an int here, although ScheduleData keeps it as a String.
 */
package com.cydadex.Models.schedule;

public class ActionSchedule {

    private int search_people;
    private int status;
    private String name;
    private int participantId;
    private int type;
    /**
     * park_free, no_meeting and search_people are ints with no range checks here; unset values
     * stay 0.
     */
    private int park_free;
    private int no_meeting;
    private String color_code;
    private String meeting_completed;
    private String confirm_message;

    public int getSearch_people() {
        return search_people;
    }

    public int getStatus() {
        return status;
    }

    public String getName() {
        return name;
    }

    public int getParticipantId() {
        return participantId;
    }

    public int getType() {
        return type;
    }

    public int getPark_free() {
        return park_free;
    }

    public String getColor_code() {
        return color_code;
    }

    public String getMeeting_completed() {
        return meeting_completed;
    }

    public int getNo_meeting() {
        return no_meeting;
    }

    public String getConfirm_message() {
        return confirm_message;
    }

    /**
     * Strings are wrapped in quotes and ints are not, so a null String prints as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "ActionSchedule{" +
                "search_people=" + search_people +
                ", status=" + status +
                ", name='" + name + '\'' +
                ", participantId=" + participantId +
                ", type=" + type +
                ", park_free=" + park_free +
                ", no_meeting=" + no_meeting +
                ", color_code='" + color_code + '\'' +
                ", meeting_completed='" + meeting_completed + '\'' +
                ", confirm_message='" + confirm_message + '\'' +
                '}';
    }


}
