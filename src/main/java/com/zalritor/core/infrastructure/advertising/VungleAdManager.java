/*
 * Counts how many videos remain out of a total, which starts at six. Both counts are written to
 * the private "GlobalPrefs" preferences after every change, and loadSettings replaces the defaults
 * with the saved values.
 */
package com.zalritor.core.infrastructure.advertising;

import android.content.Context;
import android.content.SharedPreferences;

public class VungleAdManager {
	
	private static final String PREFS_KEY = "GlobalPrefs";

	private Context context;
	
	private int totalVideos;
	private int remainingVideos;
	
	public VungleAdManager(Context context){
		this.context = context;
		
		totalVideos = 6;
		remainingVideos = totalVideos;
	}
	
	public void setTotalVideos(int nVideos){
		// Remaining follows the new total only while no video has been counted. With 6 of 6,
		// setting 4 gives 4 of 4, but with 2 of 6 left it stays 2 of 4.
		boolean remainingDiffered = this.totalVideos != this.remainingVideos;
		totalVideos = nVideos;
		if(!remainingDiffered){
			remainingVideos = totalVideos;
		}
		persistSettings();
	}
	
	public void persistSettings() {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		
		prefs.edit().putInt("remainingVideos", remainingVideos).commit();
		prefs.edit().putInt("totalVideos", totalVideos).commit();
	}
	
	public void loadSettings() {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_KEY, Context.MODE_PRIVATE);
		
		// Total is read first, so a missing remaining count falls back to the loaded total.
		totalVideos = prefs.getInt("totalVideos", totalVideos);
		remainingVideos = prefs.getInt("remainingVideos", totalVideos);
	}

	public int getNeededVideos() {
		return remainingVideos;
	}

	public void substractVideos() {
		remainingVideos--;
		persistSettings();
	}
	
	public void resetVideos(){
		remainingVideos = totalVideos;
		persistSettings();
	}
	
	
	
	
	

}
