package com.cydadex.quiz.commons.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cydadex.quiz.commons.model.AnswerData;

import java.util.List;

@Dao
public interface AnswerDao {
    @Insert
    void insertAll(List<AnswerData> answers);

    @Query("SELECT * FROM AnswerData WHERE qNo = :qNo")
    List<AnswerData> getAnswerByQuestionNumber(int qNo);

    @Query("UPDATE AnswerData SET isSelected = (aId = :aId) WHERE qNo = :qNo")
    void updateSelected(int qNo, int aId);

    @Query("DELETE FROM AnswerData")
    void deleteAll();
}
