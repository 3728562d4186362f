/*
 * Ad networks the app can show, each tied to a slot in the AdSettings frequency array and a name
 * that configured names are matched against, ignoring case.
 */
package com.zalritor.core.domain;

public enum AdType {

	CROSS(0, "cross"), START_APP(1, "startapp"), AD_MOB(2, "admob"), CHARTBOOST(3, "chartboost"), AD_VUNGLE(4, "vungle"), AD_APP_LOVIN(5, "applovin");

	private int index;
	private String name;

	private AdType(int index, String name) {
		this.index = index;
		this.name = name;
	}

	public int getIndex() {
		return index;
	}

	public static AdType getAdTypeWithName(String name) {
		for (AdType adType : values()) {
			if (adType.name.equalsIgnoreCase(name))
				return adType;
		}
		return null;
	}

}
