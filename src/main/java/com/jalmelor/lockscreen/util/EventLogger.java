package com.jalmelor.lockscreen.util;

import com.ihs.commons.utils.HSLog;

/**
 * Writes each numbered event to the log.
 */
public class EventLogger {
    public static void log(int id, String value) {
        HSLog.d("EventLogger", id + " " + value);
    }
}
