package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Stand-in for StartApp's interstitial (an ad network; not served at this API): no network. It is
 * ready once loaded; showing it shows nothing, reports it displayed and hidden at once, and uses
 * it up until the next load.
 */
public class StartAppAd extends Ad {

    private boolean loaded;

    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public void loadAd() {
        loaded = true;
    }

    public boolean isReady() {
        return loaded;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (!loaded) {
            listener.adNotDisplayed(this);
            return false;
        }
        loaded = false;
        listener.adDisplayed(this);
        listener.adHidden(this);
        return true;
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
