package com.cydadex.quiz.commons.audio;

public class MediaPlayerManager {

    private static MediaPlayerManager instance;

    private MediaPlayerManager() {
    }

    public static synchronized MediaPlayerManager getInstance() {
        if (instance == null) {
            instance = new MediaPlayerManager();
        }
        return instance;
    }
}
