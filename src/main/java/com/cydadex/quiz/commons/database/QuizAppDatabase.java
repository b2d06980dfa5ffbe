package com.cydadex.quiz.commons.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.cydadex.quiz.commons.model.AnswerData;
import com.cydadex.quiz.commons.model.ImageData;
import com.cydadex.quiz.commons.model.QuestionData;
import com.cydadex.quiz.commons.model.QuizData;

@Database(entities = {QuizData.class, QuestionData.class, AnswerData.class, ImageData.class}, version = 1, exportSchema = false)
public abstract class QuizAppDatabase extends RoomDatabase {

    private static QuizAppDatabase INSTANCE;

    public abstract QuizDao quizDao();

    public abstract QuestionDao questionDao();

    public abstract AnswerDao answerDao();

    public abstract ImageDao imageDao();

    public static synchronized QuizAppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            // the quiz screens read the questions on the main thread
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), QuizAppDatabase.class, "quiz-database")
                    .allowMainThreadQueries()
                    .build();
        }
        return INSTANCE;
    }
}
