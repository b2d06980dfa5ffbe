package com.cydadex.qb;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Utility Class for time operations
 */
public class TimeUtils {

    /**
     * Default Constructor
     */
    private TimeUtils() {

    }

    /**
     * Returns formatted time
     *
     * @param time time value in long
     * @return string
     */
    public static String getTime(long time) {
        // Each call creates a new formatter, so no SimpleDateFormat instance is shared between
        // threads. The time is rendered in the device's default time zone.
        return new SimpleDateFormat("HH:mm", Locale.getDefault()).format(new Date(time));
    }

    /**
     * @param time time value in long
     * @return string
     */
    public static String getDate(long time) {
        return new SimpleDateFormat("MMMM dd", Locale.getDefault()).format(new Date(time));
    }

    /**
     * @param time time value in long
     * @return the date as a ddMMyyyy number
     */
    public static long getDateAsHeaderId(long time) {
        // The day comes first, so these ids do not sort by date. Days 1–9 lose their leading zero
        // when parsed. Each calendar day still maps to exactly one id.
        String finalYearDate = new SimpleDateFormat("ddMMyyyy", Locale.getDefault()).format(new Date(time));
        return Long.parseLong(finalYearDate);
    }

}
