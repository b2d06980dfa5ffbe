/*
 * Names the gbl_exam table and its single exam_name column.
 */
package com.cydadex.interfaces;

public interface ExamTable {
    static final String TABLE_NAME = "gbl_exam";
    static final String EXAM_NAME = "exam_name";
}
