package com.vungle.publisher;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Vungle SDK (an ad network; not served at this API): no network. A placement is
 * playable once init named it or loadAd loaded it; playing shows nothing and tells every listener
 * at once that the ad started and ended with a full view.
 */
public class VunglePub {

    private static final VunglePub instance = new VunglePub();

    private final Set<String> loaded = new HashSet<String>();
    private final List<VungleAdEventListener> listeners = new ArrayList<VungleAdEventListener>();
    private final AdConfig globalAdConfig = new AdConfig();

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placements, VungleInitListener listener) {
        loaded.addAll(Arrays.asList(placements));
        // Reports success at once, before init returns. The real SDK reports it later, once
        // initialised.
        listener.onSuccess();
    }

    public void loadAd(String placementReferenceId) {
        loaded.add(placementReferenceId);
    }

    public boolean isAdPlayable(String placementReferenceId) {
        return loaded.contains(placementReferenceId);
    }

    public AdConfig getGlobalAdConfig() {
        return globalAdConfig;
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void removeEventListeners(VungleAdEventListener... eventListeners) {
        listeners.removeAll(Arrays.asList(eventListeners));
    }

    public void playAd(String placementReferenceId, AdConfig adConfig) {
        for (VungleAdEventListener listener : new ArrayList<VungleAdEventListener>(listeners)) {
            if (isAdPlayable(placementReferenceId)) {
                listener.onAdStart(placementReferenceId);
                listener.onAdEnd(placementReferenceId, true, false);
            } else {
                listener.onUnableToPlayAd(placementReferenceId, "no ad loaded");
            }
        }
    }

    public void onResume() {
    }

    public void onPause() {
    }
}
