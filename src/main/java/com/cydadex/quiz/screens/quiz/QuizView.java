/*
 * Quiz screen view contract that adds one callback to PropertyView, receiving the assembled
 * question list.
 */
package com.cydadex.quiz.screens.quiz;

import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.view.PropertyView;

import java.util.ArrayList;

public interface QuizView extends PropertyView {
    void updateQuizData(ArrayList<QuestionData> quizData);
}
