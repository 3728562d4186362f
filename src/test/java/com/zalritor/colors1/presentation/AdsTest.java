/*
 * Each test launches the app fresh and drives the welcome or game screen through clicks and
 * pause-resume cycles. It then reads the outcome from Robolectric's shadows: the latest dialog,
 * the next started intent, the sounds played and the shared preferences. The cross-promotion tests
 * rely on the promoted list starting as words2 then puzzle3, and on the six lives of a cleared
 * start.
 */
package com.zalritor.colors1.presentation;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.media.SoundPool;
import android.net.Uri;
import android.widget.ImageButton;

import com.zalritor.colors1.AppTest;
import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.SoundService;
import com.zalritor.core.infrastructure.events.DisableAdsEvent;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The welcome screen's buttons, and the ads that every ad activity shows when it resumes. */
public class AdsTest extends AppTest {

    /**
     * String.valueOf turns a missing message into "null" rather than throwing, so a failed
     * assertion shows the mismatch.
     */
    private static String message(Dialog dialog) {
        return String.valueOf(shadowOf((AlertDialog) dialog).getMessage());
    }

    @Test
    public void legalShowsTheCopyrightUntilOk() {
        Activity welcome = launch();
        click(welcome, R.id.legalButton);

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Legal", shadowOf(dialog).getTitle());
        assertEquals("Colors. All rights reserved.", message(dialog));
        click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void muteIsStoredShownAndSilencesSounds() throws Exception {
        Activity welcome = launch();
        // soundPool is a static field, so it is read with a null owner. Its played list is cleared
        // after the first mute click, so only sounds from the later clicks are checked.
        Field pool = SoundService.class.getDeclaredField("soundPool");
        pool.setAccessible(true);
        click(welcome, R.id.muteButton);
        shadowOf((SoundPool) pool.get(null)).clearPlayed();

        // The default of true makes the assertion pass only if false was actually written, not
        // merely left absent.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("com.zalritor.colors1", 0).getBoolean("mute_sounds", true));
        ImageButton mute = welcome.findViewById(R.id.muteButton);
        assertEquals(R.drawable.sound_off, shadowOf(mute.getDrawable()).getCreatedFromResId());
        // The legal button plays the tap sound when sound is on, so it serves as the probe: muted,
        // no tap is recorded; unmuted, the same click records it.
        click(welcome, R.id.legalButton);
        assertFalse(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.tap));

        click(welcome, R.id.muteButton);
        assertEquals(R.drawable.sound_on, shadowOf(mute.getDrawable()).getCreatedFromResId());
        click(welcome, R.id.legalButton);
        assertTrue(shadowOf((SoundPool) pool.get(null)).wasResourcePlayed(R.raw.tap));
    }

    @Test
    public void moreAppsOpensTheDeveloperPageElseTheStoreSearch() {
        Activity welcome = launch();
        click(welcome, R.id.otherApps);
        assertEquals("market://dev?id=1234567890123456789", started(welcome).getDataString());

        // With checkActivities on, starting an intent that no activity resolves fails. The
        // developer page is then refused and the screen falls back to the store search, which the
        // registered entry for com.android.vending resolves.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent search = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=com.zalritor"));
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(search, store);
        click(welcome, R.id.otherApps);
        assertEquals(search.getDataString(), started(welcome).getDataString());
    }

    @Test
    public void resumesShowThePipelineSkippingTheResumeAfterAnAdAndNoneWhenAdsAreOff() {
        Activity welcome = launch();
        // Trace: launch shows no dialog and the first cycle shows the cross dialog. The second
        // cycle leaves ignoreResume set, and the third clears it without showing a new dialog.
        assertNull(ShadowDialog.getLatestDialog());

        pauseAndResume(welcome);
        Dialog cross = ShadowDialog.getLatestDialog();
        assertEquals("Try our latest game! (+3 lives)", message(cross));
        cross.dismiss();
        pauseAndResume(welcome);
        assertTrue(((BaseAdActivity) welcome).ignoreResume);
        pauseAndResume(welcome);
        assertFalse(((BaseAdActivity) welcome).ignoreResume);
        assertEquals(cross, ShadowDialog.getLatestDialog());

        // Once ads are disabled, two more cycles show nothing new and leave ignoreResume clear.
        BeanProvider.eventBus().post(new DisableAdsEvent());
        pauseAndResume(welcome);
        pauseAndResume(welcome);
        assertEquals(cross, ShadowDialog.getLatestDialog());
        assertFalse(((BaseAdActivity) welcome).ignoreResume);
    }

    @Test
    public void crossAdOkMarksTheAppGivesLivesAndOpensItsStorePage() {
        Activity game = play();
        pauseAndResume(game);
        AlertDialog cross = (AlertDialog) ShadowDialog.getLatestDialog();
        click(cross.getButton(DialogInterface.BUTTON_POSITIVE));

        // The 6 starting lives plus the 3 offered in the dialog give 9. words2 leaves the promoted
        // list, one reward is counted for today, and the store page for words2 is started.
        assertEquals(9, BeanProvider.lifeService().get());
        assertEquals(Arrays.asList("puzzle3"), BeanProvider.crossAdManager().getToBePromotedApps());
        assertEquals(1, BeanProvider.crossAdManager().getGivenRewardsForToday());
        assertTrue(((BaseAdActivity) game).ignoreResume);
        assertEquals("market://details?id=com.zalritor.words2", started(game).getDataString());
    }

    @Test
    public void crossAdCancelOnlyCloses() {
        Activity welcome = launch();
        pauseAndResume(welcome);
        AlertDialog cross = (AlertDialog) ShadowDialog.getLatestDialog();
        click(cross.getButton(DialogInterface.BUTTON_NEGATIVE));

        // Cancel only closes: lives stay at 6, both apps stay promoted and no activity is started.
        assertFalse(cross.isShowing());
        assertEquals(6, BeanProvider.lifeService().get());
        assertEquals(Arrays.asList("words2", "puzzle3"), BeanProvider.crossAdManager().getToBePromotedApps());
        assertNull(started(welcome));
    }
}
