/*
 * Marker event with no data; only its type signals the update.
 */
package com.zalritor.core.infrastructure.events;

public class PricesUpdatedEvent {

	public PricesUpdatedEvent(){
		
	}

}
