/*
 * Carries the ShoppingBundle passed to the constructor, and getBundle returns that same reference.
 */
package com.zalritor.core.infrastructure.events;

import com.zalritor.core.domain.ShoppingBundle;

public class ShoppingSuccessEvent {
	
	private ShoppingBundle bundle;
	
	public ShoppingSuccessEvent(ShoppingBundle bundle){
		this.bundle = bundle;
	}
	
	public ShoppingBundle getBundle(){
		return bundle;
	}

}
