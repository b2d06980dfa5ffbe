/*
 * Carries the organization's events together with an unread notification count, and serves as the
 * Payload of OrgEventResponse.
 */
package com.cydadex.Models.event;

import java.util.ArrayList;

public class OrgEventList {


    /**
     * Kept as a String rather than a number, so callers must parse it themselves and handle null
     * or non-numeric text.
     */
    private String unread_notification_count;
    private ArrayList<OrganizationEvent> events;


    public ArrayList<OrganizationEvent> getEvents() {
        return events;
    }


    public void setEvents(ArrayList<OrganizationEvent> events) {
        this.events = events;
    }

    public String getUnread_notification_count() {
        return unread_notification_count;
    }

    public void setUnread_notification_count(String unread_notification_count) {
        this.unread_notification_count = unread_notification_count;
    }

    @Override
    public String toString() {
        return "OrgEventList{" +
                "unread_notification_count='" + unread_notification_count + '\'' +
                ", events=" + events +
                '}';
    }
}
