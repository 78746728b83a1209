/*
 * Holds only the daily alarm's three states. LocalStorage reports UNDEFINED before any alarm is
 * set.
 */
package com.ixvelix.horo.notification;

public class DailyNotification {
    public enum Status {
        ENABLED,
        DISABLED,
        UNDEFINED
    }
}
