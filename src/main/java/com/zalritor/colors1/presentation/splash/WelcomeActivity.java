package com.zalritor.colors1.presentation.splash;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.MobileAds;
import com.zalritor.colors1.R;
import com.zalritor.colors1.infrastructure.BeanProvider;
import com.zalritor.colors1.infrastructure.GlobalDefines;
import com.zalritor.colors1.presentation.BaseAdActivity;
import com.zalritor.colors1.presentation.finish.GameCompletedActivity;
import com.zalritor.colors1.presentation.game.MainActivity;

public class WelcomeActivity extends BaseAdActivity {

    private Button playButton;
    private Button otherAppsButton;
    private ImageButton legalButton;
    private ImageButton muteButton;

    /**
     * Starts the game screen with a boolean extra under the key ignore_resume set to true, and
     * that key must match what the receiving activity reads.
     */
    private View.OnClickListener playButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BeanProvider.soundService().playSound(R.raw.tap);
            Intent gameIntent = new Intent(WelcomeActivity.this, MainActivity.class);
            gameIntent.putExtra("ignore_resume", true);
            startActivity(gameIntent);
        }
    };

    private View.OnClickListener legalButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BeanProvider.soundService().playSound(R.raw.tap);
            AlertDialog.Builder dlgAlert = new AlertDialog.Builder(WelcomeActivity.this);
            dlgAlert.setMessage(R.string.copyright_text);
            dlgAlert.setTitle(R.string.copyright_title);
            dlgAlert.setPositiveButton(R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog,int which) {
                            dialog.dismiss();
                        }
                    });
            // Because the dialog is cancelable, the back key can close it as well as the OK
            // button.
            dlgAlert.setCancelable(true);
            dlgAlert.create().show();
        }
    };

    /**
     * Toggles sound in the service and then re-reads its state through setMuteState, so the icon
     * follows the service rather than a local flag.
     */
    private View.OnClickListener muteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BeanProvider.soundService().playSound(R.raw.tap);
            BeanProvider.soundService().toggleSound();
            setMuteState();
        }
    };

    private View.OnClickListener otherAppsListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            BeanProvider.soundService().playSound(R.raw.tap);
            showMoreApps();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLovinSdk.initializeSdk(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        MobileAds.initialize(this, GlobalDefines.getAdMobAppId(this));

        initChartboost();

        playButton = (Button) findViewById(R.id.playButton);
        playButton.setOnClickListener(playButtonListener);
        otherAppsButton = (Button) findViewById(R.id.otherApps);
        otherAppsButton.setOnClickListener(otherAppsListener);
        legalButton = (ImageButton) findViewById(R.id.legalButton);
        legalButton.setOnClickListener(legalButtonListener);
        muteButton = (ImageButton) findViewById(R.id.muteButton);
        muteButton.setOnClickListener(muteClickListener);
        // Must run after muteButton is assigned above, because setMuteState dereferences it.
        setMuteState();

        final TextView welcomeTextView = (TextView) findViewById(R.id.welcome_text);
        ViewTreeObserver vto = welcomeTextView.getViewTreeObserver();
        // getWidth only reports a real width after layout, so the sizing waits for this callback.
        // The listener is never removed, so the size is recomputed from the paint's current size
        // on each global layout pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Uses the current text length as the number of characters that must fit across
                // the view width.
                adjustTextSize(welcomeTextView.getPaint(), welcomeTextView.getText().length(), welcomeTextView.getWidth(), 0);
            }
        });
    }

    /**
     * Ten wide glyphs serve as a reference sample: its measured width, scaled by pMaximumChars/10,
     * estimates the width of a text that many characters long.
     */
    private static final String text10 = "OOOOOOOOOO";

    /**
     * Scales the paint's text size so that pMaximumChars characters of reference width fill
     * pViewWidth. It takes two passes because the measured width is not exactly linear in text
     * size. Example: the sample measures 200 px at size 20, with 15 chars and a 600 px width. The
     * estimate is 200*15/10 = 300, the ratio is 2.0 and the size becomes 40. If the sample then
     * measures 400 px, the estimate is 600, the ratio is 1.0 and the final size is 40 + 3 = 43.
     * The paint is changed in place and also returned.
     */
    public static Paint adjustTextSize(Paint pFont, int pMaximumChars, int pViewWidth, int pViewHeight){
        //get a text 10 chars long on the font and that view size

        float testTextWidth = pFont.measureText(text10) * pMaximumChars/text10.length(); // <-- Here is the trick: generate an in memory string simulating a dummy large text where length is the amount of characters you want in your view
        float widthDiffRatio = pViewWidth / testTextWidth;  //<-- using the ratio you can set the size of the true font
        // The cast to int drops the fractional part of the size before setTextSize.
        int TestTextSize = (int) (widthDiffRatio * pFont.getTextSize());
        pFont.setTextSize(TestTextSize);
        testTextWidth = pFont.measureText(text10) * pMaximumChars/text10.length();
        TestTextSize = (int) ((pViewWidth / testTextWidth) * pFont.getTextSize()) + 3;  //get and set final size, also +3 to fill width since measureText is approximate
        pFont.setTextSize(TestTextSize);
        return pFont;
    }

    @Override
    protected void onResume() {
        // Both loaders are asked to refresh on every return to this screen, before the base
        // class's onResume runs.
        BeanProvider.crossAdLoader().updateIfNecessary();
        BeanProvider.settingsLoader().updateIfNecessary();
        super.onResume();
    }

    private void setMuteState() {
        if(BeanProvider.soundService().isSoundEnabled()) {
            muteButton.setImageResource(R.drawable.sound_on);
        }
        else {
            muteButton.setImageResource(R.drawable.sound_off);
        }
    }

    /**
     * Opens the game-completed screen directly, without playing through the levels.
     */
    private void testGameCompletedScreen() {
        Intent intent = new Intent(this, GameCompletedActivity.class);
        startActivity(intent);
    }
}
