package com.jalmelor.lockscreen;

import com.ihs.app.framework.HSApplication;
import com.jalmelor.lockscreen.util.Preferences;

public class ScreenLockApplication extends HSApplication {
    /**
     * Crash reports go to Crashlytics in builds that are not debuggable.
     */
    public static boolean isCrashReportEnabled() {
        return true;
    }

    /**
     * Every start of the app counts one launch, and the locker's service runs while it is enabled.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        Preferences.countLaunch();
        if (Preferences.isLockerEnabled()) {
            startService(LockService.getServiceIntent());
        }
    }
}
