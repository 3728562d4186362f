package com.startapp.android.publish.adsCommon;

/**
 * Stand-in for StartApp's ad type (an ad network; not served at this API): what a display listener
 * is told about.
 */
public class Ad {
}
