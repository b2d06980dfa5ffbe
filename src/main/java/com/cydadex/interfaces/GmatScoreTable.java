/*
 * Names gbl_gmat_score and its columns. Score columns are snake_case but each percentage column is
 * camelCase, so VERBAL_PERCENTAGE is verbalPercentage, and hand-written SQL must match that.
 */
package com.cydadex.interfaces;

public interface GmatScoreTable {
    static final String TABLE_NAME = "gbl_gmat_score";

    static final String EXAM_NAME ="exam_name";
    static final String EXAM_DATE ="exam_date";
    static final String VERBAL ="verbal";
    static final String VERBAL_PERCENTAGE ="verbalPercentage";
    static final String QUANT ="quant";
    static final String QUANT_PERCENTAGE ="quantPercentage";
    static final String WRITING ="writing";
    static final String WRITING_PERCENTAGE ="writingPercentage";
    static final String TOTAL ="total";
    static final String TOTAL_PERCENTAGE ="totalPercentage";
}
