/*
 * Marker event with no fields; receivers react to its type alone.
 */
package com.zalritor.core.infrastructure.events;

public class NoMoreLivesEvent {

	public NoMoreLivesEvent(){
		
	}

}
