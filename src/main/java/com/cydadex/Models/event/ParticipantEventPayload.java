/*
 * Wraps a list of ParticipantEvent entries; no member here assigns the list, so it stays null
 * until something fills it reflectively.
 */
package com.cydadex.Models.event;

import java.util.ArrayList;

public class ParticipantEventPayload {

    private ArrayList<ParticipantEvent> events;

    public ArrayList<ParticipantEvent> getEvents() {
        return events;
    }

    @Override
    public String toString() {
        return "ParticipantEventPayload{" +
                "events=" + events +
                '}';
    }


}
