/*
 * Decides which ad to show, when to show it, and when to ask for a rating. The constructor loads
 * persisted AdSettings and builds a pipeline of ad types, which getNextAdType walks in a loop.
 * shouldDisplayAdOnGame gates ads by the number of levels counted through addNoAdCompletedGame.
 * The global ad switch, the first-run flag and the rated flag live in SharedPreferences, and a
 * DisableAdsEvent arriving through the EventBus switches ads off.
 */
package com.zalritor.core.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;

import com.zalritor.core.domain.AdType;
import com.zalritor.core.domain.VideoAdType;
import com.zalritor.core.infrastructure.events.DisableAdsEvent;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class AdManager {

    private static final String strPrefsKey = "GlobalPrefs";

    public static final String RATING_PREFS = "rating_prefs";

    private AdSettings adSettings;

    /**
     * Position in adPipeline of the next ad to hand out; getNextAdType wraps it back to 0.
     */
    private int currentIndex;

    private List<AdType> adPipeline;

    private boolean userHasEnteredGame;

    private boolean shouldDisplayAdsGlobally, skipAd, firstRun;

    private Context context;

    private EventBus eventBus;

    private int levelsPlayedSinceAd;
    private int levelsPlayedSinceRatingQuestion = 0;

    private VungleAdManager vungleAdManager;

    public AdManager(Context context, EventBus eventBus) {
        this.context = context;
        this.eventBus = eventBus;

        currentIndex = 0;
        userHasEnteredGame = false;
        skipAd = false;
        levelsPlayedSinceAd = 0;

        vungleAdManager = new VungleAdManager(context);
        vungleAdManager.loadSettings();

        loadDisplayAdsGlobal();

        adSettings = AdSettingsPersister.loadPersistedSettings(context);
        // If a persisted frequencies array is shorter than the number of AdType constants,
        // getFrequency throws during the frequency-based build. In that case defaults replace the
        // settings and the pipeline is rebuilt.
        try {
            buildAdPipeline();
        } catch (ArrayIndexOutOfBoundsException e) {
            adSettings = AdSettings.defaultSettings();
            buildAdPipeline();
        }

        readFirstRun();

        // Registering lets EventBus deliver DisableAdsEvent to onEventMainThread.
        eventBus.register(this);
    }

    private void readFirstRun() {
        SharedPreferences pref = context.getSharedPreferences(AdManager.strPrefsKey, Context.MODE_PRIVATE);
        firstRun = pref.getBoolean("FirstRun", true);
    }

    private void saveFirstRun() {
        SharedPreferences pref = context.getSharedPreferences(AdManager.strPrefsKey, Context.MODE_PRIVATE);
        pref.edit().putBoolean("FirstRun", firstRun).commit();
    }

    /**
     * Persists the new settings so the next construction loads them, resets the video total, and
     * rebuilds the pipeline. currentIndex is kept and is wrapped later if it exceeds the new size.
     */
    public void setAdSettings(AdSettings adSettings) {
        this.adSettings = adSettings;

        AdSettingsPersister.persistSettings(context, adSettings);

        vungleAdManager.setTotalVideos(adSettings.getVideoHints());

        buildAdPipeline();
    }

    public void disableAdsGlobally() {
        shouldDisplayAdsGlobally = false;
        saveDisplayAdsGlobal();
    }

    private void loadDisplayAdsGlobal() {
        SharedPreferences pref = context.getSharedPreferences(AdManager.strPrefsKey, Context.MODE_PRIVATE);
        shouldDisplayAdsGlobally = pref.getBoolean("AdsEnabledGlobaly", true);
    }

    public void saveDisplayAdsGlobal() {
        SharedPreferences pref = context.getSharedPreferences(AdManager.strPrefsKey, Context.MODE_PRIVATE);
        pref.edit().putBoolean("AdsEnabledGlobaly", shouldDisplayAdsGlobally).commit();
    }

    /**
     * A non-empty ad list, which AdSettings fills as frequencies are set, takes priority over
     * rebuilding from frequencies.
     */
    private void buildAdPipeline() {
        List<AdType> adList = adSettings.getAdList();
        if (adList == null || adList.isEmpty()) {
            buildAdPipelineOld();
        } else {
            buildAdPipelineNew();
        }
    }

    /**
     * Repeats each type by its frequency in enum order; for example, CROSS 1 and START_APP 2 give
     * [CROSS, START_APP, START_APP].
     */
    private void buildAdPipelineOld() {
        adPipeline = new ArrayList<AdType>();
        for (AdType adType : AdType.values()) {
            int frequency = adSettings.getFrequency(adType);
            if (frequency <= 0) {
                continue;
            }
            for (int j = 0; j < frequency; j++) {
                adPipeline.add(adType);
            }
        }
    }

    private void buildAdPipelineNew() {
        List<AdType> adList = adSettings.getAdList();
        adPipeline = new ArrayList<AdType>();
        for (int i = 0; i < adList.size(); i++) {
            AdType adType = adList.get(i);
            adPipeline.add(adType);
        }
    }

    /**
     * The first call on a fresh install returns null and clears the persisted first-run flag.
     * After that the pipeline cycles; with defaults it yields CROSS, START_APP, START_APP,
     * AD_VUNGLE, then CROSS again. An empty pipeline also yields null.
     */
    public AdType getNextAdType() {
        AdType adType = null;

        if (firstRun) {
            firstRun = false;
            saveFirstRun();
        } else if (adPipeline == null || adPipeline.size() == 0) {
            adType = null;
        } else {
            if (currentIndex >= adPipeline.size()) {
                currentIndex = 0;
            }
            adType = adPipeline.get(currentIndex);
            currentIndex++;
        }
        return adType;
    }

    public AdType getFallbackAdType() {
        return adSettings == null ? null : adSettings.getDefaultAd();
    }

    public boolean areCrossAdsEnabled() {
        return adSettings.getFrequency(AdType.CROSS) != 0;
    }

    public boolean shouldDisplayVungle() {
        return adSettings.getVideoHints() != 0;
    }

    public VideoAdType getDefaultVideoType() {
        return adSettings.getDefaultVideoType();
    }

    public boolean shouldDisplayAdsGlobal() {
        return shouldDisplayAdsGlobally;
    }

    public void setHasEnteredGame() {
        userHasEnteredGame = true;
    }

    public boolean shouldDisplayAdOnBack() {
        return userHasEnteredGame;
    }

    /**
     * Returns true once at least getAdFrequency levels have been counted since the last ad, then
     * restarts the count. A pending skip consumes one call and leaves the count unchanged. With
     * frequency 6, six addNoAdCompletedGame calls make the next check return true.
     */
    public boolean shouldDisplayAdOnGame() {
        boolean shouldDisplay = false;
        if (skipAd) {
            skipAd = false;
        } else {
            if (levelsPlayedSinceAd >= adSettings.getAdFrequency()) {
                levelsPlayedSinceAd = 0;
                shouldDisplay = true;
            }
        }
        return shouldDisplay;
    }

    public void setSkipAd(boolean skipAd) {
        this.skipAd = skipAd;
    }

    public void addNoAdCompletedGame() {
        levelsPlayedSinceAd++;
    }

    /**
     * Hints are granted only while today's given rewards are below the limit. With limit 3 and 2
     * already given, this returns getCrossHints; with 3 given, or with limit 0, it returns 0.
     */
    public int getCrossRewardTotalHints(CrossAdManager crossAdManager) {
        int givenRewards = crossAdManager.getGivenRewardsForToday();
        int availableRewards = adSettings.getCrossLimit();
        int rewardHints = 0;
        if (availableRewards > givenRewards && availableRewards > 0) {
            rewardHints = adSettings.getCrossHints();
        }
        return rewardHints;
    }

    public String getRatingRedirect() {
        String baseAddress = "market://details?id=";
        String packageName = context.getApplicationContext().getPackageName();
        String url = baseAddress + packageName;
        return url;
    }

    public void onEventMainThread(DisableAdsEvent event) {
        disableAdsGlobally();
    }

    public int getNeededVideos() {
        return vungleAdManager.getNeededVideos();
    }

    public void substractVideos() {
        vungleAdManager.substractVideos();
    }

    public void resetVideos() {
        vungleAdManager.resetVideos();
    }

    /**
     * Returns 0 on four of every five calls; on the fifth it returns 1 if the user has not rated
     * yet, otherwise -1. The counter lives only in memory and restarts with each AdManager.
     */
    public int shouldDisplayRating() {
        int rating = 0;

        levelsPlayedSinceRatingQuestion++;
        if (levelsPlayedSinceRatingQuestion >= 5) {
            levelsPlayedSinceRatingQuestion = 0;
            SharedPreferences pref = context.getSharedPreferences(RATING_PREFS, Context.MODE_PRIVATE);
            boolean alreadyRated = pref.getBoolean("userRatedApp", false);
            rating = -1;
            if (!alreadyRated) {
                rating = 1;
            }
        }

        return rating;
    }

    /**
     * Sets the flag that shouldDisplayRating reads, so later checks return -1 instead of 1.
     */
    public void saveUserRatedApp() {
        SharedPreferences pref = context.getSharedPreferences(RATING_PREFS, Context.MODE_PRIVATE);
        pref.edit().putBoolean("userRatedApp", true).commit();
    }
}
