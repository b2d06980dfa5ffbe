/*
 * Names the education_lavel table with id and title columns.
 */
package com.cydadex.interfaces;

public interface EducationLavelTable {

    static final String TABLE_NAME = "education_lavel";
    static final String ID = "id";
    static final String TITLE = "title";
}
