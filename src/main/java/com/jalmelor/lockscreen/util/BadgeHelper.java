package com.jalmelor.lockscreen.util;

import com.ihs.app.framework.HSApplication;

public class BadgeHelper {
    /**
     * The settings badge points at notification access while it is missing.
     */
    public static boolean shouldShowBadge() {
        return !SystemHelper.isNotificationAccessGranted(HSApplication.getContext());
    }
}
