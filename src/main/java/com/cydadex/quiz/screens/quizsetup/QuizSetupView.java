/*
 * Callbacks the presenter uses to drive the setup screen: per-check status rows, the load button,
 * the loaded question list, messages and each audio download result.
 */
package com.cydadex.quiz.screens.quizsetup;

import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.view.PropertyView;

import java.util.ArrayList;

public interface QuizSetupView extends PropertyView {
    void updateResources(int requestType, boolean status);

    void onResourcesAvailable(boolean status);

    void loadQuizSuccess(ArrayList<QuestionData> questionList);

    void showMessage(String msg);

    void updateDownloadFileStatus(boolean status);
}
