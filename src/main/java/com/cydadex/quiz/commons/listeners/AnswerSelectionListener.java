/*
 * Callback through which a list of chosen answers is handed on.
 */
package com.cydadex.quiz.commons.listeners;

import com.cydadex.quiz.commons.model.AnswerData;

import java.util.ArrayList;

public interface AnswerSelectionListener {
    void sendAnswer(ArrayList<AnswerData> answerDatas);
}
