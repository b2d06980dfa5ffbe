/*
 * Names the grades table; grade id and name sit with category columns stored as grade_cat_id and
 * grade_cat_name.
 */
package com.cydadex.interfaces;

public interface GradesTable {
    static final String TABLE_NAME = "grades";
    static final String GRADE_ID = "grade_id";
    static final String GRADE_NAME = "grade_name";
    static final String GRADE_CATEGORY_ID = "grade_cat_id";
    static final String GRADE_CATEGORY_NAME = "grade_cat_name";

}
