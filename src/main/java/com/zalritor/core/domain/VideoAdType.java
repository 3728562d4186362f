/*
 * Video ad networks, resolved from a configured name ignoring case; an unknown name gives null.
 */
package com.zalritor.core.domain;

public enum VideoAdType {

	VUNGLE("vungle"), AD_COLONY("adcolony");

	private String name;

	private VideoAdType(String name) {
		this.name = name;
	}

	public static VideoAdType getAdTypeWithName(String name) {
		for (VideoAdType adType : values()) {
			if (adType.name.equalsIgnoreCase(name))
				return adType;
		}
		return null;
	}

}
