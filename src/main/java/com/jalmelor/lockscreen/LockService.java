package com.jalmelor.lockscreen;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ihs.app.framework.HSApplication;

/**
 * Runs while the locker is enabled; started and stopped with getServiceIntent().
 */
public class LockService extends Service {
    public static Intent getServiceIntent() {
        return new Intent(HSApplication.getContext(), LockService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
