/*
 * Carries the seconds left as a primitive int, set once at construction and read through
 * getRemainingSeconds.
 */
package com.zalritor.core.infrastructure.events;

public class TimeOutSecondPassed {
	
	private int remainingSeconds;
	
	public TimeOutSecondPassed(int remainingSeconds){
		this.remainingSeconds = remainingSeconds;
	}
	
	public int getRemainingSeconds(){
		return this.remainingSeconds;
	}

}
