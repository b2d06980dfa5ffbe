package com.cydadex.quiz.commons.model;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class ImageData {
    @PrimaryKey(autoGenerate = true)
    public int id;
    public String path;
    public String quizId;
    public boolean isUploaded;

    public ImageData(String path, String quizId, boolean isUploaded) {
        this.path = path;
        this.quizId = quizId;
        this.isUploaded = isUploaded;
    }

    public int getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public boolean getIsUploaded() {
        return isUploaded;
    }
}
