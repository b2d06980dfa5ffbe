/*
 * Table and column names for gbl_education; each column string is the lowercase snake_case form of
 * its constant, so COURSE_START_YEAR maps to course_start_year.
 */
package com.cydadex.interfaces;

public interface EducationTable {
    static final String TABLE_NAME = "gbl_education";

    static final String ID = "id";
    static final String PROGRAMME_NAME = "programme_name";
    static final String EDUCATION_LEVEL = "education_level";
    static final String INSTITUTE_NAME = "institute_name";
    static final String INSTITUTE_ADDRESS = "institute_address";
    static final String GRADE  = "grade";
    static final String COURSE_START_YEAR = "course_start_year";
    static final String COURSE_COMPLETION_YEAR  = "course_completion_year";
    static final String COUNTRY_OF_EDUCATION = "country_of_education";
    static final String PRIMARY_LANGUAGE_OF_INSTRUCTION = "primary_language_of_instruction";
}
