package com.adcolony.sdk;

import android.app.Activity;

/**
 * Stand-in for the AdColony SDK (an ad network; not served at this API): no network. A request
 * for a configured zone is filled at once.
 */
public class AdColony {

    private static AdColonyRewardListener rewardListener;
    private static boolean configured;

    public static boolean configure(Activity activity, AdColonyAppOptions options, String appId, String... zoneIds) {
        configured = true;
        return true;
    }

    public static boolean setRewardListener(AdColonyRewardListener listener) {
        rewardListener = listener;
        return true;
    }

    public static boolean requestInterstitial(String zoneId, AdColonyInterstitialListener listener) {
        if (!configured) {
            return false;
        }
        listener.onRequestFilled(new AdColonyInterstitial());
        return true;
    }

    static void reward(AdColonyReward reward) {
        if (rewardListener != null) {
            rewardListener.onReward(reward);
        }
    }
}
