package com.cydadex.Models.timeSlot;

import java.util.ArrayList;

public class TimeSlotPayload {

    private ArrayList<TimeSlotForEvent> timeSlots;
    private ArrayList<TableOption> table_option;

    public ArrayList<TimeSlotForEvent> getTimeSlots() {
        return timeSlots;
    }

    public ArrayList<TableOption> getTable_option() {
        return table_option;
    }
}
