// Stand-in for the Fabric crash-report SDK, which no registry serves: it starts no kit and sends no
// report, it only logs the call.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

public class Fabric {
    public static void with(Context context, Object... kits) {
        Log.d("Fabric", "crash reporting stand-in, " + kits.length + " kit(s) not started");
    }
}
