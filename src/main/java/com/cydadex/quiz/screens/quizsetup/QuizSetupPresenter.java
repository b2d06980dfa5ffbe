/*
 * Contract the setup screen calls: status updates for the four readiness checks, quiz loading,
 * per-file audio download and stop, question storage, the quiz status upload and cleanup of stored
 * quiz data.
 */
package com.cydadex.quiz.screens.quizsetup;

import android.content.Context;

import com.cydadex.quiz.commons.model.QuestionData;

public interface QuizSetupPresenter {
    void loadQuiz(Context context);

    /**
     * Implementations report to the view whether every tracked condition holds.
     */
    void checkResources();

    void updateNetworkStatus(boolean status);

    void updateBatteryStatus(boolean status);

    void updateEarPhoneStatus(boolean status);

    void updatePermission(boolean status);

    void downloadImageFromUrl(Context context, String url);

    void stopDownloadService(Context context);

    void addQuestionsDatabase(QuestionData questionData, Context context);

    void updateQuizStatus(Context context, String quizStatus);

    void cleanResources(Context context);
}
