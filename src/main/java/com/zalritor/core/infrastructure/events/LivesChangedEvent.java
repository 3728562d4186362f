/*
 * Carries a boxed Integer count, so a null passed in comes back as null.
 */
package com.zalritor.core.infrastructure.events;

public class LivesChangedEvent {
	
	private Integer count;
	
	public LivesChangedEvent(Integer count){
		this.count = count;
	}
	
	/**
	 * Vrati aktualny pocet zivotov
	 */
	public Integer getCount(){
		return count;
	}

}
