package com.brivavan.engine.map.event;

import com.brivavan.engine.map.MapManager;

/**
 * A map event, checked each tick while the main hero stands.
 */
public abstract class Event {

	/** Runs the event if its condition holds; returns true when it fired. */
	public abstract boolean checkEvent(MapManager mm);
}
