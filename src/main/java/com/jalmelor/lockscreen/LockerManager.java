/*
 * Keeps one shared instance that opens the app's own market page and remembers a guide source
 * number. openMarket builds a market details URI from the running package name and hands it to
 * SystemHelper, so a device without a market app only logs an error.
 */
package com.jalmelor.lockscreen;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.ihs.app.framework.HSApplication;
import com.jalmelor.lockscreen.util.SystemHelper;

public class LockerManager {
    private static final LockerManager INSTANCE = new LockerManager();
    /**
     * Where the notification guide was last shown from.
     */
    private int guideSource;

    public static LockerManager getInstance() {
        return INSTANCE;
    }

    /**
     * Opens the app's page in the market app.
     */
    public void openMarket() {
        Context context = HSApplication.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + context.getPackageName()));
        // The application context is not an activity, so the market screen needs its own task to
        // be started from it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SystemHelper.startActivitySafely(context, intent);
    }

    public void setGuideSource(int from) {
        guideSource = from;
    }
}
