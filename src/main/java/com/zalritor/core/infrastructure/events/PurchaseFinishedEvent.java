/*
 * Marker event with no fields or state, identified by type alone.
 */
package com.zalritor.core.infrastructure.events;

public class PurchaseFinishedEvent {
	
	public PurchaseFinishedEvent(){
		
	}

}
