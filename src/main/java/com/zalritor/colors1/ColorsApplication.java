package com.zalritor.colors1;

import android.app.Application;

import com.zalritor.colors1.infrastructure.BeanProvider;

import java.io.IOException;
import java.util.Locale;

/**
 * The start: builds the shared services and loads the levels before any screen is shown.
 */
public class ColorsApplication extends Application {

    /**
     * Runs once per process, before any activity, so every screen can rely on the services and
     * levels being in place.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        BeanProvider.init(this);
        try {
            // Levels follow the device's locale. Failing to read them stops the start, so no
            // screen ever runs without levels.
            BeanProvider.levelService().loadLevels(Locale.getDefault());
        } catch (IOException e) {
            throw new IllegalStateException("Unable to load levels", e);
        }
    }
}
