/*
 * Names glb_questionnaire_response, whose rows pair a question_id and user_id with an answer.
 */
package com.cydadex.interfaces;

public interface QuestionnaireResponseTable {

    static final String TABLE_NAME = "glb_questionnaire_response";

    static final String QUES_ID = "question_id";
    static final String USER_ID = "user_id";
    static final String ANSWER = "answer";
}
