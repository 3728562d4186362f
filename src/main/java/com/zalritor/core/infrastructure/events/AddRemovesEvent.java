/*
 * Carries a primitive int count, set once in the constructor.
 */
package com.zalritor.core.infrastructure.events;

public class AddRemovesEvent {
	
private int count;
	
	public AddRemovesEvent(int count){
		this.count = count;
	}

	public int getCount(){
		return this.count; 
	}
}
