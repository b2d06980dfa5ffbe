/*
 * Holds the participant type list that ParticipantTypeResponse carries as its payload; with no
 * setter, the list stays null unless filled reflectively.
 */
package com.cydadex.Models.organization;

import java.util.ArrayList;

public class PayloadParticipantTypeList {

    private ArrayList<ParticipantType> participantType;

    public ArrayList<ParticipantType> getParticipantType() {
        return participantType;
    }

    @Override
    public String toString() {
        return "PayloadParticipantTypeList [participantType = " + participantType +
                "]";
    }
}
