/*
 * Names gbl_work_experence and its id, employer_name, designation, period and responsibility
 * columns.
 */
package com.cydadex.interfaces;

public interface WorkExperienceTable {

    static final String TABLE_NAME = "gbl_work_experence";

    static final String ID = "id";
    static final String EMPLOYER_NAME = "employer_name";
    static final String DESIGNATION = "designation";
    static final String PERIOD = "period";
    static final String RESPONSIBILITY = "responsibility";
}
