package com.adcolony.sdk;

/**
 * Stand-in for AdColony's reward (an ad network; not served at this API).
 */
public class AdColonyReward {

    private final boolean success;

    AdColonyReward(boolean success) {
        this.success = success;
    }

    public boolean success() {
        return success;
    }
}
