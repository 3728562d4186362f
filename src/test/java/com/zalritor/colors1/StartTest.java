/*
 * Checks the first two steps of a cold start against the shipped data. The launcher opens the
 * welcome screen with levels, ad settings and cross-promotion already loaded by the Application,
 * and Play opens the game screen on level 1. The statics are cleared after each test, so every
 * expected count here is a fresh player's default.
 */
package com.zalritor.colors1;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.presentation.game.MainActivity;
import com.zalritor.colors1.presentation.splash.WelcomeActivity;
import com.zalritor.core.domain.VideoAdType;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTest {

    @Test
    public void launcherShowsWelcomeAfterTheApplicationLoadedLevelsAndSettings() throws Exception {
        Activity welcome = launch();
        settle();

        assertTrue(welcome instanceof WelcomeActivity);
        // Three levels come from the shipped level file, and AD_COLONY and the words2 store link
        // come from the config server's answers under stubs/configserver, so changing those files
        // changes these values.
        assertEquals(3, BeanProvider.levelService().getLevelsCount());
        assertEquals(VideoAdType.AD_COLONY, BeanProvider.adManager().getDefaultVideoType());
        assertEquals("market://details?id=com.zalritor.words2", BeanProvider.crossAdManager().getCrossURL());
        for (int id : new int[]{R.id.playButton, R.id.otherApps, R.id.legalButton, R.id.muteButton, R.id.welcome_text}) {
            assertEquals(View.VISIBLE, welcome.findViewById(id).getVisibility());
        }
    }

    @Test
    public void playShowsTheCurrentLevel() throws Exception {
        Activity welcome = launch();
        click(welcome, R.id.playButton);
        Activity game = start(started(welcome));

        assertTrue(game instanceof MainActivity);
        assertEquals("1", ((TextView) game.findViewById(R.id.textViewBadge)).getText().toString());
        // Level 1 has two right colours, so two empty slots.
        assertEquals(2, ((LinearLayout) game.findViewById(R.id.solutionLayout)).getChildCount());
        LinearLayout row1 = game.findViewById(R.id.row1Layout);
        LinearLayout row2 = game.findViewById(R.id.row2Layout);
        // Six children over both rows: four colour buttons, plus the reveal and remove buttons
        // that end the rows.
        assertEquals(6, row1.getChildCount() + row2.getChildCount());
        // A fresh player starts with 4 reveals, 4 removes and 6 lives, shown on the last button of
        // row 1, the last of row 2 and the lives button.
        assertEquals("4", ((Button) row1.getChildAt(row1.getChildCount() - 1)).getText().toString());
        assertEquals("4", ((Button) row2.getChildAt(row2.getChildCount() - 1)).getText().toString());
        assertEquals("6", ((Button) game.findViewById(R.id.lives_button)).getText().toString());
    }
}
