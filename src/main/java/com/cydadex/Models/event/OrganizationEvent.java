/*
 * Immutable event record of id, name and scheduled date, all set once through the constructor and
 * never changed, since there are no setters.
 */
package com.cydadex.Models.event;

public class OrganizationEvent {
    private String event_id;
    private String event_name;
    private String scheduled_date;


    public OrganizationEvent(String event_id, String event_name, String scheduled_date) {
        this.event_id = event_id;
        this.event_name = event_name;
        this.scheduled_date = scheduled_date;


    }

    public String getEvent_id() {
        return event_id;
    }

    public String getEvent_name() {
        return event_name;
    }

    public String getScheduled_date() {
        return scheduled_date;
    }


    /**
     * Returns only the name, so anything that renders events by toString shows names alone; the
     * result is null when no name was given.
     */
    @Override
    public String toString() {
        return event_name;
    }


}
