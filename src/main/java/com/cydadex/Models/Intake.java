/*
 * Serializable record of one intake, holding its month, deadline month and day, and a note, all as
 * strings.
 */
package com.cydadex.Models;

import java.io.Serializable;

public class Intake implements Serializable {
    public String intake_deadline_month;
    public String intake_deadline_day;
    public String intake_month;
    public String intake_note;
}
