/*
 * Downloads a semicolon-separated list of name=value pieces over HTTP on an AsyncTask. It parses
 * them into a fresh AdSettings and hands that to the AdManager in onPostExecute, on the UI thread.
 * The package name is escaped once in the constructor and appended as the app query parameter. A
 * failed or empty download leaves the manager's settings unchanged.
 */
package com.zalritor.core.infrastructure.advertising;

import android.os.AsyncTask;
import android.util.Log;

import com.zalritor.core.domain.AdType;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

import org.apache.commons.lang3.StringUtils;

/**
 * Nacitanie nastaveni reklam zo servera, nastavenie v AdManagerovi podla nacitaneho
 *
 */
public class SettingsLoader {
	
	private AdManager adManager;
	private final String appPackageName;

	public SettingsLoader(String appPackageName, AdManager adManager){
		// Dots become %2E, the percent-encoded dot, so "com.a.b" is sent as "com%2Ea%2Eb".
		this.appPackageName = appPackageName.replace(".", "%2E");
		this.adManager = adManager;
	}
	
	/**
	 * Starts a download on every call, with no condition checked.
	 */
	public void updateIfNecessary(){
		
		this.updateAdSettings();
		
	}

	public void updateAdSettings() {
		// Each call builds a new task, because an AsyncTask instance can be executed only once.
		new DownloadSettingsTask().execute("http://config.example/android/ads/config2.php?app="
				+ appPackageName);
		
	}
	
	private class DownloadSettingsTask extends AsyncTask<String, Void, String>{
		@Override
		protected String doInBackground(String... urls) {
			String result = null;

			try {
				result = "";
				URL url = new URL(urls[0]);
				try (BufferedReader bufferReader = new BufferedReader(
						new InputStreamReader(url.openStream()))) {

					String line;
					while ((line = bufferReader.readLine()) != null) {
						// Lines are joined with no separator, so line breaks in the response
						// disappear, and pieces must be separated by ';'.
						result += line;
					}
				}
			} catch(Exception ex){
				// Any failure, such as a malformed URL or a network error, yields null, and
				// onPostExecute ignores null.
				result = null;
			}
			
			return result;
		}
		
		@Override
		public void onPostExecute(String settingsString){
			if (StringUtils.isEmpty(settingsString)) {
				return;
			}
			Log.e("test11", settingsString);
			
			// Parsing starts from AdSettings.emptySettings, so names missing from the response are
			// not carried over from the previous settings.
			AdSettings adSettings = parseSettingsString(settingsString);
			
			adManager.setAdSettings(adSettings);
		}
		
		private AdSettings parseSettingsString(String settingsString){
			AdSettings adSettings = AdSettings.emptySettings();
			String[] settingsArray = settingsString.split(";");
			for(String param : settingsArray){									
				updateSetting(param, adSettings);
			}
			
			return adSettings;
		}
		
		private void updateSetting(String param, AdSettings settings){
			// An ad type name is checked before the keyword prefixes. Keywords match by prefix and
			// ignore case, so "AdsFreq=3" sets the ad frequency to 3, and unknown names are
			// skipped.
			AdType adType = AdType.getAdTypeWithName(getParamName(param));
			if(adType != null){
				settings.setFrequency(adType, getParamValue(param));
			} else {
				String lowerParam = param.toLowerCase();
				if(lowerParam.startsWith("defaultad")){
					settings.setDefaultAdType(getParamString(param));
				} else if(lowerParam.startsWith("adsfreq")){
					settings.setAdFrequency(getParamValue(param));
				} else if(lowerParam.startsWith("hints")){
					settings.setCrossHints(getParamValue(param));
				} else if(lowerParam.startsWith("crosslimit")){
					settings.setCrossLimit(getParamValue(param));
				} else if(lowerParam.startsWith("videoads")){
					settings.setDefaultVideoAdType(getParamString(param));
				} else if(lowerParam.startsWith("videohints")){
					settings.setVideoHints(getParamValue(param));
				}
			}
		}
		
		private String getParamName(String param){
			// A piece without '=' (an empty one too) is a name with no value.
			int pos = param.indexOf('=');
			return pos < 0 ? param : param.substring(0, pos);
		}
		
		private String getParamString(String param){
			int pos = param.indexOf('=');
			// With no '=' the position is -1, so the whole piece is returned; "defaultad=" yields
			// "".
			if(param.length() == pos + 1) return "";
			return param.substring(pos + 1);
		}
		
		private int getParamValue(String param){
			int pos = param.indexOf('=');
			// A missing or non-numeric value gives -1: "adsfreq=" and "adsfreq=abc" both give -1,
			// while "adsfreq=5" gives 5.
			if(param.length() == pos + 1) return -1;
			String valueString = param.substring(pos + 1);
			int value = -1;
			try {
				value = Integer.parseInt(valueString);
			} catch(NumberFormatException ex){
			}
			return value;
		}
		
	}
}
