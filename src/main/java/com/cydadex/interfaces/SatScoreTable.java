/*
 * Names gbl_sat_score; apart from exam_name and exam_date every score column is camelCase, so
 * MATH_SCORE maps to mathScore.
 */
package com.cydadex.interfaces;

public interface SatScoreTable {
    static final String TABLE_NAME = "gbl_sat_score";

    static final String EXAM_NAME ="exam_name";
    static final String EXAM_DATE ="exam_date";
    static final String RAW_SCORE ="rawScore";
    static final String WRITING_SCORE ="writingScore";
    static final String LANGUAGE_SCORE ="languageScore";
    static final String MATH_SCORE ="mathScore";
    static final String READING_SCORE ="readingScore";
}
