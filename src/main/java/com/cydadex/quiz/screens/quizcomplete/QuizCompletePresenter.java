/*
 * Operations the quiz-complete screen asks of its presenter: loading answers and images,
 * submitting the quiz, and clearing stored quiz files and database rows.
 */
package com.cydadex.quiz.screens.quizcomplete;

import android.content.Context;

public interface QuizCompletePresenter {
    void loadData(Context applicationContext) throws InterruptedException;
    void loadImage(Context applicationContext);
    void getAvailableImages(Context applicationContext);
    void submitQuiz();
    void cleanResources(Context applicationContext);
}
