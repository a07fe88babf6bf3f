// Stand-in for the com.ihs app framework, which no registry serves: the application base class that
// hands out the application context.
package com.ihs.app.framework;

import android.app.Application;
import android.content.Context;

public class HSApplication extends Application {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
