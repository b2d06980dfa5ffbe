package com.cydadex.quiz.commons.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cydadex.quiz.commons.model.QuizData;

@Dao
public interface QuizDao {
    @Insert
    void insert(QuizData quizData);

    @Query("DELETE FROM QuizData")
    void deleteAll();
}
