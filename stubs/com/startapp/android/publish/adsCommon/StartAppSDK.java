package com.startapp.android.publish.adsCommon;

import android.app.Activity;

/**
 * Stand-in for the StartApp SDK (an ad network; not served at this API): nothing to set up.
 */
public class StartAppSDK {

    public static void init(Activity activity, String appId, boolean returnAds) {
    }
}
