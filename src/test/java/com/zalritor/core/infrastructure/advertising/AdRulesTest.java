/*
 * Checks ad rules: storing downloaded settings, parsing the settings text, the order the pipeline
 * picks networks in, when an ad comes between levels, the daily cap on cross-promotion rewards and
 * ad name lookup. Replies are fed by calling the download task's onPostExecute directly, and
 * stored settings are planted under settings_new before a new AdManager is made.
 */
package com.zalritor.core.infrastructure.advertising;

import android.content.Context;
import android.preference.PreferenceManager;

import com.zalritor.colors1.AppTest;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.core.domain.AdType;
import com.zalritor.core.domain.VideoAdType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Calendar;

import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** The rules under the ad settings, the ad pipeline and cross promotion. */
public class AdRulesTest extends AppTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each getNextAdType call moves the manager on, so the array records its order.
     */
    private static AdType[] nextTypes(AdManager ads, int count) {
        AdType[] types = new AdType[count];
        for (int i = 0; i < count; i++) {
            types[i] = ads.getNextAdType();
        }
        return types;
    }

    private static void reply(SettingsLoader loader, String settings) throws Exception {
        // DownloadSettingsTask is an inner class whose constructor takes its SettingsLoader.
        // getMethod finds only public methods, so onPostExecute(String) must be public there;
        // calling it handles the text as the reply without any download.
        Class<?> task = Class.forName(SettingsLoader.class.getName() + "$DownloadSettingsTask");
        Constructor<?> create = task.getDeclaredConstructor(SettingsLoader.class);
        create.setAccessible(true);
        Method post = task.getMethod("onPostExecute", String.class);
        post.invoke(create.newInstance(loader), settings);
    }

    @Test
    public void downloadedSettingsAreStoredAndAFailedDownloadKeepsThem() {
        settle();
        AdSettings stored = AdSettingsPersister.loadPersistedSettings(context);
        assertEquals(Arrays.asList(AdType.CROSS, AdType.START_APP, AdType.AD_MOB), stored.getAdList());
        assertEquals(AdType.START_APP, stored.getDefaultAd());
        assertEquals(2, stored.getAdFrequency());

        new SettingsLoader("nosuchapp", BeanProvider.adManager()).updateAdSettings();
        settle();
        assertEquals(VideoAdType.AD_COLONY, BeanProvider.adManager().getDefaultVideoType());
        assertEquals(3, BeanProvider.adManager().getNeededVideos());
    }

    @Test
    public void settingsParseAdNamesPrefixedKeysAndEmptyOrBadValues() throws Exception {
        AdManager ads = BeanProvider.adManager();
        // Entries split on semicolons: an empty one and one without '=' are passed over, empty
        // StartApp gives -1, ChartBoost=2 puts CHARTBOOST twice in the list, adsfreq=x reads as
        // -1, hintsX sets the cross hints and empty videoads leaves no video type.
        reply(new SettingsLoader("colors1", ads), "ChartBoost=2;;noValue;StartApp=;defaultAd=AdMob;adsfreq=x;hintsX=4;crosslimit=3;videoads=;videohints=5");

        AdSettings settings = AdSettingsPersister.loadPersistedSettings(context);
        assertEquals(2, settings.getFrequency(AdType.CHARTBOOST));
        assertEquals(-1, settings.getFrequency(AdType.START_APP));
        assertEquals(Arrays.asList(AdType.CHARTBOOST, AdType.CHARTBOOST), settings.getAdList());
        assertEquals(AdType.AD_MOB, settings.getDefaultAd());
        assertEquals(-1, settings.getAdFrequency());
        assertEquals(4, settings.getCrossHints());
        assertEquals(3, settings.getCrossLimit());
        assertNull(settings.getDefaultVideoType());
        assertEquals(5, settings.getVideoHints());
    }

    @Test
    public void pipelineFollowsTheListAfterAnAdlessFirstCall() {
        AdSettings settings = AdSettings.emptySettings();
        settings.setFrequency(AdType.AD_VUNGLE, 1);
        settings.setFrequency(AdType.CROSS, 2);
        AdManager ads = new AdManager(context, new EventBus());
        ads.setAdSettings(settings);

        // The first call gives no ad; then the list from the counts, one Vungle and two Cross,
        // repeats every three calls.
        assertEquals("[null, AD_VUNGLE, CROSS, CROSS, AD_VUNGLE]", Arrays.toString(nextTypes(ads, 5)));
    }

    @Test
    public void storedSettingsWithoutAListUseFrequenciesAndBrokenOnesTheDefaults() {
        // Without adList the counts are read by position: after the ad-less first call come
        // START_APP twice, AD_VUNGLE and AD_APP_LOVIN, then the four repeat.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_new", "{\"frequencies\":[0,2,0,0,1,1],\"adList\":null}").commit();
        assertEquals("[null, START_APP, START_APP, AD_VUNGLE, AD_APP_LOVIN, START_APP]",
                Arrays.toString(nextTypes(new AdManager(context, new EventBus()), 6)));

        // With only two counts the sequence instead starts with CROSS rather than null.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("settings_new", "{\"frequencies\":[1,2],\"adList\":null}").commit();
        assertEquals("[CROSS, START_APP, START_APP, AD_VUNGLE, CROSS]",
                Arrays.toString(nextTypes(new AdManager(context, new EventBus()), 5)));
    }

    @Test
    public void interLevelAdComesAfterAdsfreqLevelsWithoutOneAndRatingPutsItOff() {
        settle();
        AdManager ads = BeanProvider.adManager();
        boolean[] shown = new boolean[7];
        // If the settled adsfreq is 2, as the first test expects: levels 0 and 1 bring the no-ad
        // count to 2, the skip makes level 2 pass as well and level 3 shows. Levels 4 and 5 count
        // to 2 again and level 6 shows, so the skip puts off one ad.
        for (int level = 0; level < 7; level++) {
            if (level == 2) {
                ads.setSkipAd(true);
            }
            shown[level] = ads.shouldDisplayAdOnGame();
            if (!shown[level]) {
                ads.addNoAdCompletedGame();
            }
        }
        assertEquals("[false, false, false, true, false, false, true]", Arrays.toString(shown));
    }

    @Test
    public void crossRewardsStopAtTheDailyLimitAndCountAgainOnANewDay() {
        settle();
        CrossAdManager cross = BeanProvider.crossAdManager();
        AdManager ads = BeanProvider.adManager();
        cross.markAsRewarded();
        assertEquals(3, ads.getCrossRewardTotalHints(cross));
        cross.markAsRewarded();
        // A second reward the same day is expected to bring no hints.
        assertEquals(0, ads.getCrossRewardTotalHints(cross));

        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // Moving todayDate back a day makes the day's reward count start again from zero.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("todayDate", yesterday.getTimeInMillis()).commit();
        assertEquals(0, cross.getGivenRewardsForToday());
        cross.markAsRewarded();
        assertEquals(1, cross.getGivenRewardsForToday());
    }

    @Test
    public void adNamesAreFoundWhateverTheirCase() {
        // Lookup ignores case; an unknown or null name gives null, and VideoAdType does not know
        // AdMob.
        assertEquals(AdType.CHARTBOOST, AdType.getAdTypeWithName("ChartBoost"));
        assertEquals(AdType.AD_APP_LOVIN, AdType.getAdTypeWithName("APPLOVIN"));
        assertNull(AdType.getAdTypeWithName("facebook"));
        assertNull(AdType.getAdTypeWithName(null));
        assertEquals(VideoAdType.AD_COLONY, VideoAdType.getAdTypeWithName("AdColony"));
        assertNull(VideoAdType.getAdTypeWithName("admob"));
    }
}
