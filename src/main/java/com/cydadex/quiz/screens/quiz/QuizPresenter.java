package com.cydadex.quiz.screens.quiz;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import com.cydadex.quiz.commons.model.QuestionData;

import java.io.IOException;

public interface QuizPresenter {

    void loadQuiz(Context context);

    void playAudioQuestion(Context context, String path) throws IOException;

    void stopAudioQuestion(Context context);

    void destroyPlayerService(Context context);

    void onSaveInstanceState(Bundle instanceState, PersistableBundle outPersistState);

    void onRestoreInstanceState(Bundle savedInstanceState);

    void updateQuestionAnswerRow(Context context, QuestionData questionData);

    void addImageToDatabase(Context context, String path, String quizId);

    void updateQuizStatus(Context context, String status);

}
