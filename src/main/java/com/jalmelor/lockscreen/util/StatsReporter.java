package com.jalmelor.lockscreen.util;

import com.ihs.commons.utils.HSLog;

/**
 * Writes each numbered stats event to the log.
 */
public class StatsReporter {
    public static void logEvent(int id, String value, boolean flush) {
        HSLog.d("Stats", id + " " + value);
    }
}
