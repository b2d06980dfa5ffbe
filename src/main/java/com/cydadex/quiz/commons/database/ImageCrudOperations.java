package com.cydadex.quiz.commons.database;

import android.content.Context;

import com.cydadex.quiz.commons.model.ImageData;

public class ImageCrudOperations {

    public static void addImage(ImageData imageData, Context context) throws InterruptedException {
        Thread thread = new Thread(() -> QuizAppDatabase.getAppDatabase(context).imageDao().insert(imageData));
        thread.start();
        thread.join();
    }

    public static int getImagesCount(Context context) throws InterruptedException {
        final int[] count = new int[1];
        Thread thread = new Thread(() -> count[0] = QuizAppDatabase.getAppDatabase(context).imageDao().getCount());
        thread.start();
        thread.join();
        return count[0];
    }

    public static void deleteAllImages(Context context) {
        QuizAppDatabase.getAppDatabase(context).imageDao().deleteAll();
    }
}
