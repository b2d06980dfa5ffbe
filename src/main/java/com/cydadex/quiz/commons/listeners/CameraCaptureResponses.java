/*
 * Callbacks reporting camera open and close, a captured file location, and illegal-state failures.
 */
package com.cydadex.quiz.commons.listeners;

public interface CameraCaptureResponses {
    void onImageCapture(String fileUrl);

    void onCameraOpen();

    void onCameraClose();

    void onCameraIllegalStateException();
}
