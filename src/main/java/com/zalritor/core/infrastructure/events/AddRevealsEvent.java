/*
 * Carries a primitive int count, readable only through getCount.
 */
package com.zalritor.core.infrastructure.events;

public class AddRevealsEvent {
	
private int count;
	
	public AddRevealsEvent(int count){
		this.count = count;
	}

	public int getCount(){
		return this.count; 
	}
}
