package com.cydadex.quiz.commons.database;

import android.content.Context;

import com.cydadex.quiz.commons.model.QuizData;

public class QuizCrudOperation {

    public static void addQuiz(QuizData quizData, Context context) {
        new Thread(() -> QuizAppDatabase.getAppDatabase(context).quizDao().insert(quizData)).start();
    }

    public static void deleteAllQuiz(Context context) {
        QuizAppDatabase.getAppDatabase(context).quizDao().deleteAll();
    }
}
