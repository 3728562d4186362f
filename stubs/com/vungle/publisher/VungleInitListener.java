package com.vungle.publisher;

/**
 * Stand-in for Vungle's init callback (an ad network; not served at this API).
 */
public interface VungleInitListener {

    void onSuccess();

    void onFailure(Throwable e);
}
