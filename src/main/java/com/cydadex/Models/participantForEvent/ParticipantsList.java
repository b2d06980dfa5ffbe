/*
 * Holds the ParticipantUser list carried as the payload of ParticipantsResponse; setters let it be
 * built in code as well as read.
 */
package com.cydadex.Models.participantForEvent;

import java.util.ArrayList;

public class ParticipantsList {

    private ArrayList<ParticipantUser> participant;

    public ArrayList<ParticipantUser> getParticipant() {
        return participant;
    }

    public void setParticipant(ArrayList<ParticipantUser> participant) {
        this.participant = participant;
    }

    @Override
    public String toString() {
        return "ParticipantsList [participant = " + participant +
                "]";
    }
}
