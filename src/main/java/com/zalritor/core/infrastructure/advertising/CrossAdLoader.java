/*
 * Fetches the list of apps to cross-promote on a background AsyncTask and passes it to
 * CrossAdManager. The response is a semicolon-separated list, and entries matching this app's
 * package name are dropped before the lists are updated.
 */
package com.zalritor.core.infrastructure.advertising;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdLoader {

    private String appPackageName;

    private CrossAdManager crossAdManager;

    public CrossAdLoader(String appPackageName, CrossAdManager crossAdManager) {
        // Dots are percent-encoded before the name goes into the query string, and returned
        // entries are compared with this same encoded form.
        this.appPackageName = appPackageName.replace(".", "%2E");
        this.crossAdManager = crossAdManager;
    }

    /**
     * Starts a new download on every call.
     */
    public void updateIfNecessary() {
        updateCrossSettings();
    }

    public void updateCrossSettings() {
        new DownloadSettingsTask().execute("http://crossads.example/android/ads/cross.php?app=" + appPackageName);
    }

    private class DownloadSettingsTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            String settingsString;

            try {
                settingsString = "";
                URL url = new URL(urls[0]);
                // Lines are joined without separators, so only semicolons in the body split
                // entries.
                try (BufferedReader bufferReader = new BufferedReader(new InputStreamReader(url.openStream()))) {
                    String line = null;
                    while ((line = bufferReader.readLine()) != null) {
                        settingsString += line;
                    }
                }
            } catch (Exception e) {
                // Any failure yields null, which onPostExecute ignores, so the current lists stay
                // in place.
                settingsString = null;
            }

            return settingsString;
        }

        @Override
        public void onPostExecute(String settingsString) {
            // Runs on the main thread; an empty body is ignored just like a failed download.
            if (!StringUtils.isEmpty(settingsString)) {
                List appsList = getAppsList(settingsString);
                crossAdManager.updateAppsLists(appsList);
            }
        }

        private List getAppsList(String settingsString) {
            String[] apps = settingsString.split(";");

            List appsList = new ArrayList<String>();

            for (String app : apps) {
                if (app.compareToIgnoreCase(appPackageName) != 0) {
                    appsList.add(app);
                }
            }
            return appsList;
        }
    }
}
