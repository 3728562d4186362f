/*
 * Carries a boxed Integer count; a null given is returned unchanged.
 */
package com.zalritor.core.infrastructure.events;

public class RevealsChangedEvent {
	
	private Integer count;
	
	public RevealsChangedEvent(Integer count){
		this.count = count;
	}
	
	public Integer getCount(){
		return count;
	}

}
