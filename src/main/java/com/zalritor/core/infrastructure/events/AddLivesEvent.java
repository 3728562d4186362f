/*
 * Carries a primitive int count, fixed when the event is built.
 */
package com.zalritor.core.infrastructure.events;

public class AddLivesEvent {
	
	private int count;
	
	public AddLivesEvent(int count){
		this.count = count;
	}

	public int getCount(){
		return this.count; 
	}

}
