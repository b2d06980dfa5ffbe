/*
 * Callback receiving connectivity state; NetworkReceiver calls it on each broadcast.
 */
package com.cydadex.quiz.commons.listeners;

public interface NetworkConnectionListener {
    void isNetworkConnected(boolean isConnected);
}
