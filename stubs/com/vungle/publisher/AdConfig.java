package com.vungle.publisher;

/**
 * Stand-in for Vungle's ad configuration (an ad network; not served at this API): carries nothing.
 */
public class AdConfig {
}
