/*
 * Names glb_questionnaire_extras with its more_details and user_id columns.
 */
package com.cydadex.interfaces;

public interface QuestionnaireExtrasTable {

    static final String TABLE_NAME = "glb_questionnaire_extras";

    static final String MORE_DETAILS = "more_details";
    static final String USER_ID = "user_id";
}
