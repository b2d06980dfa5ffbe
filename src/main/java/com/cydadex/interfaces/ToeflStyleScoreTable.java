/*
 * Column names that ToeflStyleScoreManager uses both as ContentValues keys and for cursor lookups
 * on gbl_toefl_style_exam_score.
 */
package com.cydadex.interfaces;

public interface ToeflStyleScoreTable {
    static final String TABLE_NAME = "gbl_toefl_style_exam_score";

    static final String EXAM_NAME = "exam_name";
    static final String EXAM_DATE = "exam_date";
    /**
     * The stored spelling is listning.
     */
    static final String  LISTNING = "listning";
    static final String  READING = "reading";
    static final String  WRITING = "writing";
    static final String  SPEAKING = "speaking";
}
