/*
 * Callback reporting as a boolean whether a headset is active.
 */
package com.cydadex.quiz.commons.listeners;

public interface HeadsetListener {
    void isHeadsetActive(boolean isActive);
}
