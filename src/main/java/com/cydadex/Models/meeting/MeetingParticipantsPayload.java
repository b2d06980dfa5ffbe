/*
 * Holds the participant users for a meeting in one list, reusing the ParticipantUser model from
 * participantForEvent.
 */
package com.cydadex.Models.meeting;

import com.cydadex.Models.participantForEvent.ParticipantUser;

import java.util.ArrayList;

public class MeetingParticipantsPayload {
    private ArrayList<ParticipantUser> userList;

    public ArrayList<ParticipantUser> getUserList() {
        return userList;
    }

    public void setUserList(ArrayList<ParticipantUser> userList) {
        this.userList = userList;
    }

    /**
     * Prints each user through ParticipantUser.toString, which includes every field of that class.
     */
    @Override
    public String toString() {
        return "MeetingParticipantsPayload{" +
                "userList=" + userList +
                '}';
    }
}
