package com.zalritor.core.infrastructure.events;

/**
 *  Event ked nastane spravna selekcia farby
 *
 */
public class RightColorSelectedEvent {
	
	/**
	 * The color is boxed and passed on exactly as the caller gave it, null included.
	 */
	private Integer color;
	
	public RightColorSelectedEvent(Integer color){
		this.color = color;
	}
	
	public Integer getColor(){
		return color;
	}

}
