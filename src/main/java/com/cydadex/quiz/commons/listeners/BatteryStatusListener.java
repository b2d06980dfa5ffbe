/*
 * Callback receiving a battery level, as BatteryStatusReceiver delivers it.
 */
package com.cydadex.quiz.commons.listeners;

public interface BatteryStatusListener {
    void batteryStatus(int level);
}
