/*
 * Carries a boxed Integer count; a null passed in is returned as is.
 */
package com.zalritor.core.infrastructure.events;

public class RemovesChangedEvent {
	
	private Integer count;
	
	public RemovesChangedEvent(Integer count){
		this.count = count;
	}
	
	public Integer getCount(){
		return count;
	}

}
