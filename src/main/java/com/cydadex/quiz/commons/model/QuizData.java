package com.cydadex.quiz.commons.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class QuizData {
    /**
     * The constructor leaves this at 0, so Room assigns a new id on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String title;
    public String description;


    public QuizData(String title, String description) {
        this.title = title;
        this.description = description;
    }
}
