/*
 * Holds the chosen color as a boxed Integer, which getColor returns exactly as it was given.
 */
package com.zalritor.core.infrastructure.events;

/**
 * Event ked selectne zlu farbu
 *
 */
public class WrongColorSelectedEvent {
	
	private Integer color;
	
	public WrongColorSelectedEvent(Integer color){
		this.color = color;
	}
	
	public Integer getColor(){
		return color;
	}

}
