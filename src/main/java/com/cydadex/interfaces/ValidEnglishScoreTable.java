/*
 * Names the english_score table; a row pairs an id, title and sub_title with child_id, child_title
 * and a column stored simply as value.
 */
package com.cydadex.interfaces;

public interface ValidEnglishScoreTable {

    static final String TABLE_NAME = "english_score";

    static final String ID = "id";
    static final String TITLE = "title";
    static final String SUB_TITLE = "sub_title";
    static final String CHILD_ID = "child_id";
    static final String CHILD_TITLE = "child_title";
    static final String CHILD_VALUE = "value";
}
