/*
 * Wraps the list of ScheduleData entries; the getter returns the stored list itself, which stays
 * null until it is filled by reflection.
 */
package com.cydadex.Models.schedule;

import java.util.ArrayList;

public class MySchedulePayload {
    private ArrayList<ScheduleData> schedules;

    public ArrayList<ScheduleData> getSchedules() {
        return schedules;
    }

    @Override
    public String toString() {
        return "MySchedulePayload{" + "schedules=" + schedules + '}';
    }
}
