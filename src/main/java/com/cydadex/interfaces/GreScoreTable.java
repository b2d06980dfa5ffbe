/*
 * Names gbl_gre_score; it shares the GMAT table's exam, verbal, quant and writing column strings,
 * camelCase percentages included, but has no total columns.
 */
package com.cydadex.interfaces;

public interface GreScoreTable {

    static final String TABLE_NAME = "gbl_gre_score";

    static final String EXAM_NAME ="exam_name";
    static final String EXAM_DATE ="exam_date";
    static final String VERBAL ="verbal";
    static final String VERBAL_PERCENTAGE ="verbalPercentage";
    static final String QUANT ="quant";
    static final String QUANT_PERCENTAGE ="quantPercentage";
    static final String WRITING ="writing";
    static final String WRITING_PERCENTAGE ="writingPercentage";
}
