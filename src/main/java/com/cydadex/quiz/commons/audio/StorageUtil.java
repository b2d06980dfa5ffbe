package com.cydadex.quiz.commons.audio;

import android.content.Context;
import android.content.SharedPreferences;

// Keeps the path of the question audio the MediaPlayerService has to play
public class StorageUtil {

    private static final String STORAGE = "com.cydadex.quiz.commons.audio.STORAGE";
    private static final String AUDIO_INDEX = "audioIndex";

    private SharedPreferences preferences;

    public StorageUtil(Context context) {
        preferences = context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public void storeAudioIndex(String path) {
        preferences.edit().putString(AUDIO_INDEX, path).apply();
    }

    public String loadAudioIndex() {
        return preferences.getString(AUDIO_INDEX, null);
    }
}
