/*
 * Reads a media file's duration through MediaMetadataRetriever as a string in milliseconds, or
 * null if the platform has no duration for the file.
 */
package com.cydadex.quiz.commons.utils;

import android.media.MediaMetadataRetriever;

import java.io.File;

public class AudioInfo {
    public static String getDuration(File file) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(file.getPath());
        } catch (Exception e) {

            e.printStackTrace();
        }
        String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        return time;
    }
}
