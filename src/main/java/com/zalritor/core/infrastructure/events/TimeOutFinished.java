/*
 * Marker event with no data; receivers act on its type alone.
 */
package com.zalritor.core.infrastructure.events;

public class TimeOutFinished {
	
	public TimeOutFinished(){
		
	}

}
