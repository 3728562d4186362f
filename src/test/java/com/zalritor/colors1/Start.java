/*
 * Drives one full launch and reports what came out of it instead of asserting anything. Play
 * services are put on the device first, then the launcher intent is started and settled. The
 * visible texts, the level count and the ad and cross-promotion settings are printed, and the
 * decor view is laid out and drawn into a PNG. An IOException from writing the file fails the run.
 */
package com.zalritor.colors1;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalritor.colors1.infrastructure.BeanProvider;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (mvn -B test -Dtest=Start): runs the app as a launcher starts it, with the
 * config server stand-in answering and Play services present, prints the screen's texts and
 * saves a picture of it as target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        // Runs before launch, so both packages are already installed when the first activity is
        // created.
        installPlayServices();
        Activity activity = launch();
        // settle loops until the serial executor is empty, so a second call drains any work queued
        // after launch's own settle returned and costs nothing otherwise.
        settle();

        System.out.println("Screen: " + activity.getClass().getSimpleName());
        printTexts(activity.getWindow().getDecorView());
        System.out.println("Levels: " + BeanProvider.levelService().getLevelsCount()
                + ", ad settings from the config server: default video " + BeanProvider.adManager().getDefaultVideoType()
                + ", fallback " + BeanProvider.adManager().getFallbackAdType()
                + ", videos needed " + BeanProvider.adManager().getNeededVideos()
                + "; cross promotion offers " + BeanProvider.crossAdManager().getCrossURL());

        View root = activity.getWindow().getDecorView();
        // Measured exactly and laid out at 480 by 800, the same size as the bitmap, so the drawn
        // tree fills the picture with no clipping and no empty margin.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/start.png");
    }

    /**
     * Depth-first walk that prints each shown TextView in tree order, Buttons included since they
     * are TextViews. isShown is false when the view or any ancestor is not visible, so texts
     * hidden inside gone containers are skipped.
     */
    private static void printTexts(View view) {
        if (view instanceof TextView && view.isShown()) {
            System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
