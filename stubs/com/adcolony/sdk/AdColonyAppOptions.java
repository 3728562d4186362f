package com.adcolony.sdk;

/**
 * Stand-in for AdColony's app options (an ad network; not served at this API): carries nothing.
 */
public class AdColonyAppOptions {
}
