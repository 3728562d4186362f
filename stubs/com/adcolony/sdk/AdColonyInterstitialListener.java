package com.adcolony.sdk;

/**
 * Stand-in for AdColony's interstitial callback (an ad network; not served at this API).
 */
public abstract class AdColonyInterstitialListener {

    public abstract void onRequestFilled(AdColonyInterstitial ad);
}
