package com.adcolony.sdk;

/**
 * Stand-in for AdColony's reward callback (an ad network; not served at this API).
 */
public interface AdColonyRewardListener {

    void onReward(AdColonyReward reward);
}
