/*
 * Holds the participant list for EventsParticipantsAllResponse, with entries of type
 * ParticipantUserWithColorCode rather than ParticipantUser.
 */
package com.cydadex.Models.participantForEvent;

import java.util.ArrayList;

public class EventsParticipantsList {

    private ArrayList<ParticipantUserWithColorCode> participant;

    public ArrayList<ParticipantUserWithColorCode> getParticipant() {
        return participant;
    }

    public void setParticipant(ArrayList<ParticipantUserWithColorCode> participant) {
        this.participant = participant;
    }

    /**
     * Prints the label ParticipantsList, the same label that class uses.
     */
    @Override
    public String toString() {
        return "ParticipantsList [participant = " + participant +
                "]";
    }
}
