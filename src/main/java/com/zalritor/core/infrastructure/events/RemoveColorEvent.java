/*
 * Carries a boxed Integer color, returned unchanged by getColor.
 */
package com.zalritor.core.infrastructure.events;

public class RemoveColorEvent {
	
	private Integer color;
	
	public RemoveColorEvent(Integer color){
		this.color = color;
	}
	
	public Integer getColor(){
		return color;
	}

}
