/*
 * Keeps two persisted lists of app ids: apps waiting to be promoted and apps the user has already
 * visited. getCrossURL offers the first pending app as a market link, and markAsVisited moves it
 * to the visited list, so the next call offers the following app. Daily reward counts are
 * delegated to CrossAdPersister.
 */
package com.zalritor.core.infrastructure.advertising;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class CrossAdManager {

	private String MARKET_PREFIX = "market://details?id=com.zalritor.";
	
	private List<String> alreadyPromotedApps = new ArrayList<String>();
	
	private List<String> toBePromotedApps = new ArrayList<String>();
	
	private Context context;
	
	public CrossAdManager(Context context) {
		this.context = context;
		CrossAdPersister.loadPersistedSettings(context, this);
	}
	
	/**
	 * Replaces the pending list, skipping visited apps, then persists both lists; for example, new
	 * [a, b, c] with visited [b] gives pending [a, c].
	 */
	public void updateAppsLists(List<String> newApps) {
		toBePromotedApps.clear();

		for (String app : newApps) {
			if (!alreadyPromotedApps.contains(app)) {
				toBePromotedApps.add(app);
			}
		}
		CrossAdPersister.persistSettings(context, this);
	}
	
	public String getCrossURL() {
		String promotedApp = getPromotedApp();
		return StringUtils.isEmpty(promotedApp) ? "" : (MARKET_PREFIX + promotedApp);
	}
	
	/**
	 * Strips the market prefix when present; a URL without it is returned unchanged and used as
	 * the app id.
	 */
	private String getCrossAppFromURL(String url) {
		if (url == null) {
			url = null;
		} else if (url.contains(MARKET_PREFIX)) {
			url = StringUtils.removeStart(url, MARKET_PREFIX);
		}
		return url;
	}
	
	private String getPromotedApp() {
		String result;
		if (toBePromotedApps.size() == 0) {
			result = "";
		} else {
			result = toBePromotedApps.get(0);
			if (result == null) {
				result = "";
			}
		}
		return result;
	}

	/**
	 * Visiting the link for a with pending [a, c] leaves pending [c] and adds a to visited; a null
	 * or empty id changes nothing.
	 */
	public void markAsVisited(String url) {
		String promotedApp = getCrossAppFromURL(url);
		if (!StringUtils.isEmpty(promotedApp)) {
			alreadyPromotedApps.add(promotedApp);
			toBePromotedApps.remove(promotedApp);
			CrossAdPersister.persistSettings(context, this);
		}
	}

	public void markAsRewarded() {
		CrossAdPersister.addRewardForToday(context);
	}

	public int getGivenRewardsForToday() {
		return CrossAdPersister.getGivenRewardsForToday(context);
	}

	public List<String> getAlreadyPromotedApps() {
		return alreadyPromotedApps;
	}

	public void setAlreadyPromotedApps(List<String> alreadyPromotedApps) {
		this.alreadyPromotedApps = alreadyPromotedApps;
	}

	public List<String> getToBePromotedApps() {
		return toBePromotedApps;
	}

	public void setToBePromotedApps(List<String> toBePromotedApps) {
		this.toBePromotedApps = toBePromotedApps;
	}
	
}
