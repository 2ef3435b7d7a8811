package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Fabric (crash reporting and analytics SDK, not available here). with() records that
 * it ran and logs the kits it was given; nothing is sent anywhere.
 */
public class Fabric {
    private static Fabric singleton;

    public static Fabric with(Context context, Kit... kits) {
        if (singleton == null) {
            singleton = new Fabric();
        }
        // Kits are only logged, never started, unlike Fabric, which initialises each kit.
        for (Kit kit : kits) {
            Log.d("Fabric", "with " + kit.getClass().getSimpleName());
        }
        return singleton;
    }

    public static boolean isInitialized() {
        return singleton != null;
    }
}
