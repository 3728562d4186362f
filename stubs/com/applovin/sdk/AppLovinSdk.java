package com.applovin.sdk;

import android.content.Context;

/**
 * Stand-in for the AppLovin SDK (an ad network; not served at this API): no network. Once
 * initialised, an interstitial counts as loaded.
 */
public class AppLovinSdk {

    private static boolean initialized;

    public static void initializeSdk(Context context) {
        initialized = true;
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
