/*
 * Saves and restores a CrossAdManager's two app lists as comma-joined strings in the default
 * shared preferences, and keeps a per-day reward count beside them. The lists go out through
 * persistSettings and come back through loadPersistedSettings. The reward count is saved with the
 * start of the day it belongs to, and a saved day other than today counts as zero rewards. Every
 * write uses commit, so it finishes before the call returns.
 */
package com.zalritor.core.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.time.DateUtils;

public class CrossAdPersister {
	
	private static final String TO_BE_PROMOTED_KEY = "toBePromoted";
	private static final String ALREADY_PROMOTED_KEY = "alreadyPromoted";
	private static final String TODAY_REWARDS_KEY = "todayRewards";
	private static final String TODAY_DATE_KEY = "todayDate";

	public static void persistSettings(Context context, CrossAdManager manager){
		String toBePromoted = getToBePromotedString(manager);
		String alreadyPromoted = getAlreadyPromotedString(manager);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		prefs.edit().putString(TO_BE_PROMOTED_KEY, toBePromoted).putString(ALREADY_PROMOTED_KEY, alreadyPromoted).commit();
	}
	
	private static String getToBePromotedString(CrossAdManager manager){
		List<String> toBePromotedList = manager.getToBePromotedApps();
		
		return getStringFromList(toBePromotedList);
	}
	
	private static String getAlreadyPromotedString(CrossAdManager manager){
		List<String> alreadyPromotedList = manager.getAlreadyPromotedApps();
		
		return getStringFromList(alreadyPromotedList);
	}
	
	/**
	 * Appends a comma after each name, then drops the last one: ["a","b"] becomes "a,b," and then
	 * "a,b", while an empty list gives "". Names must not contain commas, because loading splits
	 * on them.
	 */
	private static String getStringFromList(List<String> list){
		String result = "";
		for(String app : list){
			result += app + ",";
		}
		if(result.endsWith(",")){
			result = result.substring(0, result.length() - 1);
		}
		
		return result;	
	}
	
	public static void loadPersistedSettings(Context context, CrossAdManager manager){
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		String toBePromoted = prefs.getString(TO_BE_PROMOTED_KEY, "");
		String alreadyPromoted = prefs.getString(ALREADY_PROMOTED_KEY, "");
		
		List<String> toBePromotedList = getListFromString(toBePromoted);
		List<String> alreadyPromotedList = getListFromString(alreadyPromoted);
		
		manager.setAlreadyPromotedApps(alreadyPromotedList);
		manager.setToBePromotedApps(toBePromotedList);
	}
	
	private static List<String> getListFromString(String apps){
		// Arrays.asList is fixed-size, so the copy into an ArrayList gives the manager a list it
		// can grow and shrink. String.split drops trailing empty pieces, so "a,b," reads back as
		// [a, b].
		return new ArrayList<String>(Arrays.asList(apps.split(",")));
	}

	
	/**
	 * A stale day is cleared first. For example, a count of 3 saved yesterday is removed, the read
	 * returns 0, and 1 is saved with today's date.
	 */
	public static void addRewardForToday(Context context) {
		clearOldRewards(context);
		int alreadyAwarded = getGivenRewardsForToday(context);
		alreadyAwarded += 1;
		                         
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		Date today = today();
		
		prefs.edit().putLong(TODAY_DATE_KEY, today.getTime()).putLong(TODAY_REWARDS_KEY, alreadyAwarded).commit();
	}
	
	private static void clearOldRewards(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		
		// Zero is the default for a missing key and means no reward was ever recorded.
		long millis = prefs.getLong(TODAY_DATE_KEY, 0);
		if(millis != 0){
			Date savedDate = new Date(millis);
			Date today = today();
			
			// Both dates are truncated to the start of a day, so compareTo gives zero only for the
			// same calendar day.
			if(savedDate.compareTo(today) != 0){
				prefs.edit().remove(TODAY_DATE_KEY).remove(TODAY_REWARDS_KEY).commit();
			}
		}
		
	}

	public static int getGivenRewardsForToday(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
		int rewards = 0;
		long millis = prefs.getLong(TODAY_DATE_KEY, 0);
		if(millis == 0){
			return 0;
		}
		Date savedDate = new Date(millis);
		Date today = today();
		
		if(savedDate.compareTo(today) == 0){
			// The count is stored with putLong, so it is read as a long and narrowed to int.
			long awards = prefs.getLong(TODAY_REWARDS_KEY, 0);
			rewards = (int) awards;
		}
		
		return rewards;
	}
	
	/**
	 * DateUtils.truncate at DAY_OF_MONTH zeroes hours, minutes, seconds and milliseconds, so 14:35
	 * on a day becomes 00:00 that same day.
	 */
	private static Date today(){
		return DateUtils.truncate(new Date(), Calendar.DAY_OF_MONTH);
	}

	
	
	

}
