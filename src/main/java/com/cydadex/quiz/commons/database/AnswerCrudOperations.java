package com.cydadex.quiz.commons.database;

import android.content.Context;

public class AnswerCrudOperations {

    public static void deleteAllAnswers(Context context) {
        QuizAppDatabase.getAppDatabase(context).answerDao().deleteAll();
    }
}
