/*
 * Callbacks marking the start and stop of video recording, plus a progress value.
 */
package com.cydadex.quiz.commons.listeners;

public interface VideoRecordingListener {
    void onVideoRecordingStart();
    void recordingProgress(long milisecond);
    void onVideoRecordingStop();
}
