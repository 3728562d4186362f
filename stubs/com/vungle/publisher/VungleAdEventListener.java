package com.vungle.publisher;

import android.support.annotation.NonNull;

/**
 * Stand-in for Vungle's ad event listener (an ad network; not served at this API).
 */
public interface VungleAdEventListener {

    void onAdEnd(@NonNull String placementReferenceId, boolean wasSuccessfulView, boolean wasCallToActionClicked);

    void onAdStart(@NonNull String placementReferenceId);

    void onUnableToPlayAd(@NonNull String placementReferenceId, String reason);

    void onAdAvailabilityUpdate(@NonNull String placementReferenceId, boolean isAdAvailable);
}
