/*
 * Saves AdSettings as Gson JSON in the app's default SharedPreferences under one key and reads it
 * back. It falls back to defaultSettings when nothing is stored.
 */
package com.zalritor.core.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.gson.Gson;

import org.apache.commons.lang3.StringUtils;

public class AdSettingsPersister {

    private static final String SETTINGS_KEY = "settings_new";

    public static void persistSettings(Context context, AdSettings adSettings) {
        Gson gson = new Gson();
        String settingsString = gson.toJson(adSettings);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // commit writes synchronously, so the settings are stored before this method returns.
        pref.edit().putString(SETTINGS_KEY, settingsString).commit();
    }

    public static AdSettings loadPersistedSettings(Context context) {
        AdSettings adSettings;
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        String settingsString = pref.getString(SETTINGS_KEY, "");
        if (StringUtils.isEmpty(settingsString)) {
            adSettings = AdSettings.defaultSettings();
        } else {
            Gson gson = new Gson();
            adSettings = gson.fromJson(settingsString, AdSettings.class);
            // A null result from Gson is replaced by defaults too, so callers get settings
            // whenever parsing does not throw.
            if (adSettings == null) {
                adSettings = AdSettings.defaultSettings();
            }
        }
        return adSettings;
    }
}
