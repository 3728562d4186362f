/*
 * Screen shown when the game is completed, with two buttons that both play a tap sound and return
 * to the welcome screen. Reset clears all persisted data and sets the level index back to 0 before
 * leaving; the back button leaves without changing anything.
 */
package com.zalritor.colors1.presentation.finish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.presentation.splash.WelcomeActivity;

public class GameCompletedActivity extends Activity {

    private Button resetGameButton;
    private Button backToMenuButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game_completed);

        resetGameButton = (Button) findViewById(R.id.reset_game);
        resetGameButton.setOnClickListener(resetClickListener);

        backToMenuButton = (Button) findViewById(R.id.back_to_menu);
        backToMenuButton.setOnClickListener(backClickListener);
    }

    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BeanProvider.soundService().playSound(R.raw.tap);
            // The reset runs before navigation, so the welcome screen opens with the cleared state
            // already in place.
            resetGame();
            goHome();
        }
    };

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BeanProvider.soundService().playSound(R.raw.tap);
            goHome();
        }
    };

    private void resetGame() {
        // Persisted data is cleared first and the level index is set to 0 afterwards.
        BeanProvider.persistenceService().clear();
        BeanProvider.levelService().setLevelIndex(0);
    }

    private void goHome() {
        Intent intent = new Intent(this, WelcomeActivity.class);
        // CLEAR_TOP finishes any activities above an existing WelcomeActivity in the task, so the
        // player does not return to old game screens.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        // Finishing removes this screen too, in case it is not among the activities cleared by the
        // flag.
        finish();
    }
}
