/*
 * Holds app-wide constants and looks up ad network and in-app IDs from string resources through a
 * Context that the caller supplies.
 */
package com.zalritor.colors1.infrastructure;

import android.content.Context;

import com.zalritor.colors1.R;

public class GlobalDefines {
	/**
	 * Inactivity limit in milliseconds: 20000 ms is 20 seconds.
	 */
	public final static int nInactivityTimer = 20000; // ms
	public static final boolean bHacked = false;
	
	
	/**
	 * Each getter below resolves one R.string entry with Context.getString, so the values come
	 * from the app's resources rather than from code, and a non-null Context is required.
	 */
	public static String getChartboostAppID(Context context){
		return context.getString(R.string.chartboostAppID);
	}
	
	public static String getChartboostAppSignature(Context context){
		return context.getString(R.string.chartboostAppSignature);
	}
	
	public static String getVungleAppID(Context context){
		return context.getString(R.string.vungleAppID);
	}
	
	public static String getVunglePlacementID(Context context){
		return context.getString(R.string.vunglePlacementID);
	}
	
	public static String getVungleRewardedID(Context context){
		return context.getString(R.string.vungleRewardedID);
	}
	
	public static String getInAppDeveloperID(Context context){
		return context.getString(R.string.inAppAdsDeveloperID);
	}
	
	public static String getInAppApplicationID(Context context){
		return context.getString(R.string.inAppAdsAppID);
	}

	/**
	 * The AdMob getters read two separate entries, adMobId and adMobAppId.
	 */
	public static String getAdMobId(Context context){
		return context.getString(R.string.adMobId);
	}

	public static String getAdMobAppId(Context context){
		return context.getString(R.string.adMobAppId);
	}

	public static String getAdColonyAppId(Context context){
		return context.getString(R.string.adColonyAppId);
	}

	public static String getAdColonyZoneId(Context context){
		return context.getString(R.string.adColonyZoneId);
	}
}
