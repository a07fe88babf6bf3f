// Stand-in for the com.ihs framework's logger, which no registry serves: writes to android.util.Log.
package com.ihs.commons.utils;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.ihs.app.framework.HSApplication;

public class HSLog {
    private static final String TAG = "HSLog";

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void e(String message) {
        Log.e(TAG, message);
    }

    /** True for a debuggable build of the app. */
    public static boolean isDebugging() {
        return (HSApplication.getContext().getApplicationInfo().flags
                & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
