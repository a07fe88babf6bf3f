package com.jalmelor.lockscreen.util;

import com.ihs.commons.utils.HSLog;

import java.util.Arrays;

/**
 * Writes each named analytics event, with its key/value parameters, to the log.
 */
public class AnalyticsReporter {
    public static void logEvent(String name, String... params) {
        HSLog.d("Analytics", name + " " + Arrays.toString(params));
    }
}
