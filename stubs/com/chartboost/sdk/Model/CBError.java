package com.chartboost.sdk.Model;

/**
 * Stand-in for Chartboost's error type (an ad network; not served at this API).
 */
public class CBError {

    public enum CBImpressionError {
        NO_AD_FOUND
    }
}
