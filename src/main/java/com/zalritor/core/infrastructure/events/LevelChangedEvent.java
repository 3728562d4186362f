package com.zalritor.core.infrastructure.events;

/**
 *  Event ked sa zmeni level - nacita sa novy
 *
 */
public class LevelChangedEvent {

	/**
	 * Carries no data; receivers read the new level state themselves.
	 */
	public LevelChangedEvent() {

	}

}
