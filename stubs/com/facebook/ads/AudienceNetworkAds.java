package com.facebook.ads;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for Audience Network's initialiser (ad SDK, not available here): it only logs.
 */
public class AudienceNetworkAds {
    public static void initialize(Context context) {
        // Only logs; nothing is initialised.
        Log.d("AudienceNetworkAds", "initialize");
    }
}
