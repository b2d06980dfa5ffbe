package com.cydadex.quiz.commons.database;

import android.content.Context;

import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.QuestionData;

public class QuestionCrudOperation {

    // Stores the question and its options (the options are keyed by the question number)
    public static void addQuestion(QuestionData questionData, Context context) {
        new Thread(() -> {
            QuizAppDatabase database = QuizAppDatabase.getAppDatabase(context);
            database.questionDao().insert(questionData);
            for (AnswerData answerData : questionData.getAnswerList()) {
                answerData.qNo = questionData.getqNo();
            }
            database.answerDao().insertAll(questionData.getAnswerList());
        }).start();
    }

    // Marks the option the student chose for the question
    public static void getQuestionsById(Context context, int qNo, int aId) {
        new Thread(() -> QuizAppDatabase.getAppDatabase(context).answerDao().updateSelected(qNo, aId)).start();
    }

    public static void deleteAllQuestions(Context context) {
        QuizAppDatabase.getAppDatabase(context).questionDao().deleteAll();
    }
}
