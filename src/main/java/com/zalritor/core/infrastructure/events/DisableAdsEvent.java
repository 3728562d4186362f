/*
 * Marker event with no data; its type alone carries the meaning.
 */
package com.zalritor.core.infrastructure.events;

public class DisableAdsEvent {
	public DisableAdsEvent(){
	}
}
