package com.adcolony.sdk;

/**
 * Stand-in for an AdColony interstitial (an ad network; not served at this API): showing it shows
 * nothing and reports a successful reward at once; it can be shown only once.
 */
public class AdColonyInterstitial {

    private boolean shown;

    public boolean show() {
        if (shown) {
            return false;
        }
        shown = true;
        AdColony.reward(new AdColonyReward(true));
        return true;
    }
}
