package com.cydadex.quiz.commons.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.cydadex.quiz.commons.model.QuestionData;

import java.util.List;

@Dao
public interface QuestionDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(QuestionData questionData);

    @Query("SELECT * FROM QuestionData ORDER BY qNo")
    List<QuestionData> getAllQuestion();

    @Query("DELETE FROM QuestionData")
    void deleteAll();
}
