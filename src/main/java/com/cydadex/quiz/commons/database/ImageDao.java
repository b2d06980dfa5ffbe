package com.cydadex.quiz.commons.database;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.cydadex.quiz.commons.model.ImageData;

import java.util.List;

@Dao
public interface ImageDao {
    @Insert
    void insert(ImageData imageData);

    @Query("SELECT * FROM ImageData")
    List<ImageData> getAllImages();

    @Query("SELECT COUNT(*) FROM ImageData")
    int getCount();

    @Query("UPDATE ImageData SET isUploaded = :isUploaded WHERE id = :id")
    void updateIsUploaded(boolean isUploaded, int id);

    @Query("DELETE FROM ImageData")
    void deleteAll();
}
