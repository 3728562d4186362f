/*
 * Plays the three shipped levels through the game screen. Colour buttons are found by their colour
 * int tag, and the reveal and remove buttons as the last child of each palette row. Checks cover
 * the views and the state saved under PERSIST_STATE in the com.zalritor.colors1 preferences. Level
 * 1's right colours are red and green and its wrong ones yellow and purple, while level 3 is
 * solved by green then blue. Tests that cross a restart finish the activity and call restartApp,
 * so state must come back from storage, and timed tests advance the main looper's clock instead of
 * sleeping.
 */
package com.zalritor.colors1.presentation.game;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.colors1.AppTest;
import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.presentation.finish.GameCompletedActivity;
import com.zalritor.colors1.presentation.shop.ShopActivity;
import com.zalritor.colors1.presentation.splash.WelcomeActivity;
import com.zalritor.core.infrastructure.persistence.GameMemento;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The game screen as a player uses it, on the levels that ship in assets/en/levels.txt. */
public class GameTest extends AppTest {

    /**
     * Must equal the buttons' tags exactly: findViewWithTag compares with equals on the boxed
     * Integer, so a different int finds no view and click then fails on null.
     */
    private static final int RED = Color.parseColor("#E53935");
    private static final int GREEN = Color.parseColor("#43A047");
    private static final int YELLOW = Color.parseColor("#FDD835");
    private static final int PURPLE = Color.parseColor("#8E24AA");

    /**
     * A used colour button leaves the palette, so picking the same colour twice finds nothing.
     */
    private static void pick(Activity game, int color) {
        click(game.getWindow().getDecorView().findViewWithTag(color));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Button reveal(Activity game) {
        LinearLayout row = game.findViewById(R.id.row1Layout);
        return (Button) row.getChildAt(row.getChildCount() - 1);
    }

    private static Button remove(Activity game) {
        LinearLayout row = game.findViewById(R.id.row2Layout);
        return (Button) row.getChildAt(row.getChildCount() - 1);
    }

    /**
     * An empty slot carries the PLACEHOLDER tag and a filled one loses it, as the first test
     * checks with a null tag on slot 0.
     */
    private static void assertEmptySlots(Activity game, int count) {
        LinearLayout slots = game.findViewById(R.id.solutionLayout);
        assertEquals(count, slots.getChildCount());
        for (int i = 0; i < count; i++) {
            assertEquals(GameFragment.PLACEHOLDER, slots.getChildAt(i).getTag());
        }
    }

    /**
     * Blue is used only here, as level 3's second right colour.
     */
    private static void solveLastLevel(Activity game) {
        pick(game, GREEN);
        pick(game, Color.parseColor("#1E88E5"));
    }

    /**
     * Reads what was persisted, bypassing the in-memory services, so these checks prove the state
     * was actually written.
     */
    private static GameMemento saved() {
        return GameMemento.fromString(RuntimeEnvironment.getApplication()
                .getSharedPreferences("com.zalritor.colors1", 0).getString("PERSIST_STATE", ""));
    }

    /**
     * solution_title may be absent before a level is solved, hence the null check. isShown also
     * needs every ancestor to be visible.
     */
    private static boolean successShown(Activity game) {
        View success = game.findViewById(R.id.solution_title);
        return success != null && success.isShown();
    }

    @Test
    public void rightColourAddsALayerFillsASlotAndIsSaved() {
        Activity game = play();
        pick(game, GREEN);

        // The base picture plus one layer for green gives 2 layers. Green's button is gone, and
        // one right colour (red) remains in the saved state.
        assertEquals(2, ((LayerDrawable) ((ImageView) game.findViewById(R.id.baseImage)).getDrawable()).getNumberOfLayers());
        View slot = ((LinearLayout) game.findViewById(R.id.solutionLayout)).getChildAt(0);
        assertEquals(null, slot.getTag());
        assertNull(game.getWindow().getDecorView().findViewWithTag(GREEN));
        assertEquals(1, saved().getRemainingCorrectColors().size());
    }

    @Test
    public void wrongColoursCostLivesAndDisableRemoveWhenNoneIsLeft() {
        Activity game = play();
        pick(game, YELLOW);

        // Yellow costs one of the 6 lives. Remove stays enabled while purple is left, and after
        // purple no wrong colour remains, so remove is disabled and the saved wrong list is empty.
        assertEquals("5", text(game, R.id.lives_button));
        assertNull(game.getWindow().getDecorView().findViewWithTag(YELLOW));
        assertTrue(remove(game).isEnabled());
        pick(game, PURPLE);
        assertFalse(remove(game).isEnabled());
        assertEquals(0, saved().getRemainingWrongColors().size());
    }

    @Test
    public void revealPlaysARightColourAndOpensTheShopWhenNoneIsLeft() {
        Activity game = play();
        click(reveal(game));

        // One reveal is spent (4 to 3) and plays one of the 2 right colours, leaving 1. add(-3)
        // drops reveals to 0, so the next click plays nothing and opens the shop instead.
        assertEquals("3", reveal(game).getText().toString());
        assertEquals(1, BeanProvider.gameStateService().getRemainingCorrectColors().size());
        BeanProvider.revealsService().add(-3);
        click(reveal(game));
        assertEquals(1, BeanProvider.gameStateService().getRemainingCorrectColors().size());
        assertEquals(ShopActivity.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void removeDropsAWrongColourWithoutALifeAndOpensTheShopWhenNoneIsLeft() {
        Activity game = play();
        click(remove(game));

        // Removing spends one of the 4 removes and drops one of the 2 wrong colours, with lives
        // still 6. At 0 removes the click opens the shop and leaves the count at 1.
        assertEquals("3", remove(game).getText().toString());
        assertEquals(1, BeanProvider.gameStateService().getWrongColorsCount());
        assertEquals("6", text(game, R.id.lives_button));
        BeanProvider.removesService().add(-3);
        click(remove(game));
        assertEquals(1, BeanProvider.gameStateService().getWrongColorsCount());
        assertEquals(ShopActivity.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void solvedLevelShowsSuccessAndNextLoadsTheNextLevel() {
        Activity game = play();
        assertFalse(successShown(game));
        pick(game, RED);
        pick(game, GREEN);

        // Red and green solve level 1, whose title is Poppy. Next hides the success view and loads
        // level 2, which has three empty slots.
        assertTrue(successShown(game));
        assertEquals("Poppy", text(game, R.id.solution_title));
        assertNotNull(((ImageView) game.findViewById(R.id.completeImage)).getDrawable());
        click(game, R.id.next_level);
        assertFalse(successShown(game));
        assertEquals("2", text(game, R.id.textViewBadge));
        assertEmptySlots(game, 3);
    }

    @Test
    public void outOfLivesCountsDownAndGivesALifeBack() {
        // 6 minus 5 leaves 1 life, and yellow takes it, so the failure overlay counts down from
        // 00:10. After 4 seconds it shows 00:06. Another 7 seconds makes 11 in all, past the
        // 10-second timeout, so the overlay hides and 1 life is given back.
        BeanProvider.lifeService().add(-5);
        Activity game = play();
        pick(game, YELLOW);

        assertTrue(game.findViewById(R.id.failure_overlay).isShown());
        assertEquals("00:10", text(game, R.id.countDown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("00:06", text(game, R.id.countDown));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertFalse(game.findViewById(R.id.failure_overlay).isShown());
        assertEquals("1", text(game, R.id.lives_button));
        click(game, R.id.get_lives_button);
        assertEquals(ShopActivity.class.getName(), started(game).getComponent().getClassName());
    }

    @Test
    public void lastLevelOpensCompletionWhoseButtonsReturnToWelcome() throws Exception {
        // Index 2 is the third level, shown as badge 3. Solving it finishes the game screen and
        // starts the completion screen.
        BeanProvider.levelService().setLevelIndex(2);
        Activity game = play();
        solveLastLevel(game);

        assertTrue(game.isFinishing());
        Intent completion = started(game);
        assertEquals(GameCompletedActivity.class.getName(), completion.getComponent().getClassName());
        Activity completed = start(completion);
        click(completed, R.id.back_to_menu);
        assertEquals(WelcomeActivity.class.getName(), started(completed).getComponent().getClassName());
        // back_to_menu keeps index 2, so Play shows level 3 again with two empty slots, and the
        // same holds after a restart.
        assertEquals(2, BeanProvider.levelService().getLevelIndex());
        game = play();
        assertEquals("3", text(game, R.id.textViewBadge));
        assertEmptySlots(game, 2);
        game.finish();
        restartApp();
        game = play();
        assertEquals("3", text(game, R.id.textViewBadge));
        assertEmptySlots(game, 2);
        solveLastLevel(game);
        assertEquals(GameCompletedActivity.class.getName(), started(game).getComponent().getClassName());

        // The first completion intent is reused to open a second completion screen. reset_game
        // returns to index 0 and writes an empty PERSIST_STATE.
        completed = start(completion);
        click(completed, R.id.reset_game);
        assertEquals(WelcomeActivity.class.getName(), started(completed).getComponent().getClassName());
        assertEquals(0, BeanProvider.levelService().getLevelIndex());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("com.zalritor.colors1", 0)
                .getString("PERSIST_STATE", ""));
    }

    @Test
    public void nextGameScreenResumesTheLevelAndItsTimeout() throws Exception {
        // With 1 life, green fills a slot and yellow takes the last life, starting the timeout.
        // After the restart, level 1 comes back with those two buttons gone and red still there.
        // The green layer, the failure overlay, 0 lives and a running timeout also return.
        BeanProvider.lifeService().add(-5);
        Activity game = play();
        pick(game, GREEN);
        pick(game, YELLOW);
        game.finish();
        restartApp();

        Activity again = play();
        assertEquals("1", text(again, R.id.textViewBadge));
        assertNull(again.getWindow().getDecorView().findViewWithTag(GREEN));
        assertNull(again.getWindow().getDecorView().findViewWithTag(YELLOW));
        assertNotNull(again.getWindow().getDecorView().findViewWithTag(RED));
        assertEquals(2, ((LayerDrawable) ((ImageView) again.findViewById(R.id.baseImage)).getDrawable()).getNumberOfLayers());
        assertTrue(again.findViewById(R.id.failure_overlay).isShown());
        assertEquals(0, BeanProvider.lifeService().get());
        assertTrue(BeanProvider.lifeService().getRemainingSeconds() > 0);
    }

    @Test
    public void finishedLevelIsSkippedOnTheNextGameScreen() throws Exception {
        Activity game = play();
        pick(game, RED);
        pick(game, GREEN);
        game.finish();
        restartApp();

        // Level 1 was solved before the restart, so the new game screen starts on level 2.
        assertEquals("2", text(play(), R.id.textViewBadge));
    }

    @Test
    public void rateStoresTheRatingOpensTheStoreAndLoadsTheNextLevel() {
        // shouldDisplayRating is called only for its effect on the rating count. After these four
        // calls, the success screen for level 1 shows the rate button.
        for (int i = 0; i < 4; i++) {
            BeanProvider.adManager().shouldDisplayRating();
        }
        Activity game = play();
        pick(game, RED);
        pick(game, GREEN);
        assertTrue(game.findViewById(R.id.rate).isShown());
        click(game, R.id.rate);

        // Rating sets userRatedApp in rating_prefs, opens this app's store page and moves on to
        // level 2.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("rating_prefs", 0).getBoolean("userRatedApp", false));
        assertEquals("market://details?id=com.zalritor.colors1", started(game).getDataString());
        assertEquals("2", text(game, R.id.textViewBadge));
    }

    @Test
    public void backButtonLeavesTheGameScreen() {
        Activity game = play();
        click(game, R.id.buttonBack);
        // The back button finishes the game screen.
        assertTrue(game.isFinishing());
    }
}
