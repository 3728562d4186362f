/*
 * Carries the finished Level together with a boolean flag. The flag is returned by
 * shouldShowPlusLife, and both values are set only by the constructor.
 */
package com.zalritor.core.infrastructure.events;

import com.zalritor.core.domain.Level;

public class LevelFinishedEvent {
	
	private Level level;
	private boolean shouldShowPlusLife;
	
	public LevelFinishedEvent(Level level, boolean shouldShowPlusLife){
		this.level = level;
		this.shouldShowPlusLife = shouldShowPlusLife;
	}
	
	public Level getLevel(){
		return level;
	}
	
	public boolean shouldShowPlusLife(){
		return shouldShowPlusLife;
	}

}
