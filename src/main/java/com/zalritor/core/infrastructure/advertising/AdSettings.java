/*
 * Holds the advertising configuration: per-type frequencies, the ordered ad list built from them,
 * the number of levels between ads, the fallback ad and video types, and the cross and video hint
 * counts. Instances come from defaultSettings, emptySettings or Gson deserialization.
 */
package com.zalritor.core.infrastructure.advertising;

import com.zalritor.core.domain.AdType;
import com.zalritor.core.domain.VideoAdType;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class AdSettings {

    /**
     * Indexed by AdType.getIndex, so its length must cover every constant.
     */
    private int[] frequencies = new int[AdType.values().length];

    private List<AdType> adList = new ArrayList<AdType>();

    private int adFrequency;

    private AdType defaultAd;

    private int crossHints;

    private int crossLimit;

    private VideoAdType videoAdType;

    private int videoHints;

    AdSettings() {
    }

    /**
     * Defaults put one CROSS, two START_APP and one AD_VUNGLE into adList. "Chartboost" resolves
     * to CHARTBOOST because names match ignoring case, and AD_APP_LOVIN keeps frequency 0.
     */
    public static AdSettings defaultSettings() {
        AdSettings settings = new AdSettings();
        settings.setFrequency(AdType.CROSS, 1);
        settings.setFrequency(AdType.START_APP, 2);
        settings.setFrequency(AdType.AD_MOB, 0);
        settings.setFrequency(AdType.CHARTBOOST, 0);
        settings.setFrequency(AdType.AD_VUNGLE, 1);
        settings.setDefaultAdType("Chartboost");
        settings.setAdFrequency(6);
        settings.setCrossHints(0);
        settings.setDefaultVideoAdType("vungle");
        settings.setVideoHints(2);
        settings.setCrossLimit(0);

        return settings;
    }

    public static AdSettings emptySettings() {
        return new AdSettings();
    }

    /**
     * Besides recording the value, this appends adType to adList value times. Setting one type
     * twice therefore adds both counts to the list, while the array keeps only the last value.
     */
    public void setFrequency(AdType adType, int value) {
        frequencies[adType.getIndex()] = value;
        for (int i = 0; i < value; i++) {
            adList.add(adType);
        }
    }

    public int getFrequency(AdType adType) {
        // A null array counts as frequency 0 for every type.
        return frequencies == null ? 0 : frequencies[adType.getIndex()];
    }

    public void setDefaultAdType(String adName) {
        defaultAd = AdType.getAdTypeWithName(adName);
    }

    public int getAdFrequency() {
        return adFrequency;
    }

    public void setAdFrequency(int adFrequency) {
        this.adFrequency = adFrequency;
    }

    public int getCrossHints() {
        return crossHints;
    }

    public void setCrossHints(int crossHints) {
        this.crossHints = crossHints;
    }

    public int getCrossLimit() {
        return crossLimit;
    }

    public void setCrossLimit(int crossLimit) {
        this.crossLimit = crossLimit;
    }

    public void setDefaultVideoAdType(String name) {
        videoAdType = VideoAdType.getAdTypeWithName(name);
    }

    public int getVideoHints() {
        return videoHints;
    }

    public void setVideoHints(int videoHints) {
        this.videoHints = videoHints;
    }

    public AdType getDefaultAd() {
        return defaultAd;
    }

    public VideoAdType getDefaultVideoType() {
        return videoAdType;
    }

    public List<AdType> getAdList() {
        return adList;
    }

}
