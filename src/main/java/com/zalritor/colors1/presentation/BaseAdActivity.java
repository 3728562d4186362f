/*
 * Base activity that sets up several interstitial ad libraries, forwards lifecycle events to them,
 * and tries to show one interstitial on each resume. AdManager decides whether ads are shown at
 * all and which network to use. If that network has no ad ready, its fallback type is tried, and
 * failing that a cross-promotion dialog. The shared ignoreResume flag is set whenever an
 * interstitial is shown, so the resume that follows closing the ad does not start another one.
 * Subclasses that want Chartboost must call initChartboost themselves.
 */
package com.zalritor.colors1.presentation;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.applovin.adview.AppLovinInterstitialAd;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.GlobalDefines;
import com.zalritor.core.domain.AdType;
import com.zalritor.core.infrastructure.advertising.AdManager;
import com.zalritor.core.infrastructure.advertising.CrossAdManager;
import com.vungle.publisher.VunglePub;

import org.apache.commons.lang3.StringUtils;

public class BaseAdActivity extends FragmentActivity {

    final VunglePub vunglePub = VunglePub.getInstance();
    /**
     * Computed once in onCreate; Chartboost interstitials are only shown when it is true.
     */
    protected boolean playServicesAvailable;
    protected boolean bUserClickedMoreApps;
    private InterstitialAd adMobAd;
    /**
     * initStartApp replaces this instance after the SDK is initialized, and that later instance is
     * the one that loads and shows ads.
     */
    protected StartAppAd startAppAd = new StartAppAd(this);
    /**
     * When true, the next onResume skips showAd and clears the flag, so each shown ad suppresses
     * exactly one resume.
     */
    protected boolean ignoreResume = false;
    /**
     * Keeps the Chartboost SDK from being started twice when initChartboost is called again.
     */
    private boolean chartboostInited = false;
    private ChartboostDelegate chartboostDelegate = new ChartboostDelegate() {

        @Override
        public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error) {
            super.didFailToLoadInterstitial(location, error);
            Log.e("Chartboost error", location + " " + error.toString());
        }

        @Override
        public void didDisplayInterstitial(String location) {
            super.didDisplayInterstitial(location);
            // Also covers interstitials shown by Chartboost itself, so returning from them does
            // not trigger another ad.
            ignoreResume = true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Anything other than SUCCESS, including a result that only needs an update, counts as
        // unavailable.
        playServicesAvailable = (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(this) == ConnectionResult.SUCCESS);
        bUserClickedMoreApps = false;
        initStartApp();
        initAdMob();
        initVungle();
    }

    private void initStartApp() {
        StartAppSDK.init(this, GlobalDefines.getInAppApplicationID(this), false);
        StartAppAd.disableSplash();
        startAppAd = new StartAppAd(this);
        startAppAd.loadAd();
    }

    private void initAdMob() {
        adMobAd = new InterstitialAd(this);
        adMobAd.setAdUnitId(GlobalDefines.getAdMobId(this));

        adMobAd.setAdListener(getAdMobListener());
        // The first ad is requested right away so it may already be loaded by the first showAd.
        requestNewAdMobInterstitial();
    }

    private void initVungle() {
        vunglePub.loadAd(GlobalDefines.getVunglePlacementID(this));
    }

    private void requestNewAdMobInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        adMobAd.loadAd(adRequest);
    }

    private AdListener getAdMobListener() {
        return new AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                // A new request after each close lets the single InterstitialAd object be shown
                // again later.
                requestNewAdMobInterstitial();
            }
        };
    }

    /**
     * Has to be called from the child class if it should show chartboost ads.
     */
    protected void initChartboost() {
        if (!chartboostInited) {
            chartboostInited = true;
            Chartboost.startWithAppId(this, GlobalDefines.getChartboostAppID(this), GlobalDefines.getChartboostAppSignature(this));
            // The delegate is set before onCreate, so callbacks from this activity reach the flag
            // and the log.
            Chartboost.setDelegate(chartboostDelegate);
            Chartboost.onCreate(this);
        }
    }

    private AdDisplayListener startAppListener = null;

    private AdDisplayListener getStartAppAdListener() {
        // Built lazily and reused; every callback is empty.
        if (startAppListener == null) {
            startAppListener = new AdDisplayListener() {

                @Override
                public void adHidden(Ad ad) {
                }

                @Override
                public void adDisplayed(Ad ad) {
                }

                @Override
                public void adClicked(Ad ad) {
                }

                @Override
                public void adNotDisplayed(Ad ad) {
                }

            };
        }
        return startAppListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        Chartboost.onDestroy(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        Chartboost.onStart(this);
        // Caching on each start gives showChartboostAd a chance to find a ready ad.
        Chartboost.cacheInterstitial("Home Screen");
    }

    @Override
    protected void onStop() {
        super.onStop();

        Chartboost.onStop(this);
    }

    @Override
    protected void onResume() {
        Log.e("resume", "resume");

        super.onResume();

        startAppAd.onResume();

        Chartboost.onResume(this);

        vunglePub.onResume();

        // Example: an AdMob ad shows and sets the flag; closing it resumes this activity, which
        // clears the flag and shows nothing. The resume after that shows an ad again.
        if (ignoreResume) {
            ignoreResume = false;
        } else
            showAd();
    }

    @Override
    protected void onPause() {
        super.onPause();

        startAppAd.onPause();

        Chartboost.onPause(this);

        vunglePub.onPause();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onBackPressed() {
        try {
            // If an interstitial is on screen, close it.
            if (!Chartboost.onBackPressed()) {
                super.onBackPressed();
            }
        } catch (IllegalStateException e) {
            super.onBackPressed();
        }
    }

    protected void showAd() {
        AdManager adManager = BeanProvider.adManager();
        // When ads are globally disabled, neither the chosen type nor any fallback is tried.
        if (!adManager.shouldDisplayAdsGlobal()) { return; }

        AdType adType = adManager.getNextAdType();
        boolean adShown = showAd(adType);
        if (!adShown) {
            showFallbackAd(adManager, adType);
        }
    }

    private boolean showAd(AdType adType) {
        // A null type counts as shown, so no fallback is tried.
        if (adType == null) return true;

        switch (adType) {
            case CROSS:
                return showCrossAd();
            case START_APP:
                return showStartAppAd();
            case AD_MOB:
                return showAdMobAd();
            case CHARTBOOST:
                return showChartboostAd();
            case AD_VUNGLE:
                return showVungleAd();
            case AD_APP_LOVIN:
                return showAppLovinAd();
        }
        // A type not listed in the switch returns false, which lets showFallbackAd run.
        return false;
    }

    private boolean showAppLovinAd() {
        boolean result = true;
        // Each show method returns true only when its network had an ad ready and it was shown,
        // and in that case it sets ignoreResume.
        if (AppLovinInterstitialAd.isAdReadyToDisplay(BaseAdActivity.this)) {
            ignoreResume = true;
            AppLovinInterstitialAd.show(BaseAdActivity.this);
        } else {
            result = false;
        }
        return result;
    }

    private boolean showVungleAd() {
        boolean result = true;
        String placementID = GlobalDefines.getVunglePlacementID(BaseAdActivity.this);
        if (vunglePub.isAdPlayable(placementID)) {
            vunglePub.playAd(placementID, vunglePub.getGlobalAdConfig());
            ignoreResume = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean showStartAppAd() {
        boolean result = true;
        if (startAppAd.isReady()) {
            ignoreResume = true;
            displayInAppInterstitial(startAppAd, getStartAppAdListener());
        } else {
            result = false;
        }
        return result;
    }

    public static void displayInAppInterstitial(StartAppAd stApp, AdDisplayListener listener) {
        stApp.showAd(listener);
    }

    private boolean showAdMobAd() {
        boolean result = true;
        if (adMobAd.isLoaded()) {
            adMobAd.show();
            ignoreResume = true;
        } else {
            result = false;
        }
        return result;
    }

    private boolean showChartboostAd() {
        boolean result = true;
        if (playServicesAvailable) {
            // When nothing is ready, a cache request is made so a later call may succeed.
            if (Chartboost.hasInterstitial("Home Screen")) {
                ignoreResume = true;
                Chartboost.showInterstitial("Home Screen");
                // The next interstitial is cached right after showing, ready for the next attempt.
                Chartboost.cacheInterstitial("Home Screen");
            } else {
                Chartboost.cacheInterstitial("Home Screen");
                result = false;
            }
        } else {
            result = false;
        }
        return result;
    }

    private boolean showCrossAd() {
        CrossAdManager crossManager = BeanProvider.crossAdManager();
        String crossURL = crossManager.getCrossURL();
        // A null or empty URL means there is no cross ad to show.
        if (StringUtils.isEmpty(crossURL)) {
            return false;
        }

        AdHelper.displayCrossAd(crossURL, BaseAdActivity.this);
        // Returns true once the dialog is shown, whatever the user then picks, and leaves
        // ignoreResume unset.
        return true;
    }

    private void showFallbackAd(AdManager adManager, AdType adType) {
        AdType fallbackAdType = adManager.getFallbackAdType();
        // Example: the next type is AD_MOB but nothing is loaded. A START_APP fallback is tried
        // once, and its result is ignored. If the fallback is null or also AD_MOB, the cross ad is
        // tried instead, unless the original type was already CROSS.
        if (fallbackAdType != null && fallbackAdType != adType) {
            showAd(fallbackAdType);
        } else if (adType != AdType.CROSS) {
            showCrossAd();
        }
    }

    public void showMoreApps() {
        String url = "market://dev?id=1234567890123456789";
        // The developer page is tried first; if starting it throws, for example because no app
        // handles the market scheme, a search URL is tried. A second failure is silently ignored.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            startActivity(intent);
        } catch (Exception e) {
            try {
                url = "market://search?q=com.zalritor";
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            } catch (Exception e2) {
            }
        }
    }

}
