package com.jalmelor.lockscreen.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;

import com.ihs.app.framework.HSApplication;
import com.ihs.commons.utils.HSLog;

public class SystemHelper {
    /**
     * Starts the activity, logging instead of throwing when nothing can handle the intent.
     */
    public static void startActivitySafely(Context context, Intent intent) {
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            HSLog.e("cannot start " + intent + ": " + e);
        }
    }

    /**
     * The enabled listeners are stored as "package/class" names joined by ':'.
     */
    public static boolean isNotificationAccessGranted(Context context) {
        String listeners = Settings.Secure.getString(context.getContentResolver(),
                "enabled_notification_listeners");
        return listeners != null && listeners.contains(context.getPackageName() + "/");
    }

    public static boolean canDrawOverLock() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(HSApplication.getContext());
    }

    /**
     * The theme page is shown.
     */
    public static boolean isThemeHidden() {
        return false;
    }
}
