package com.arcade.fruitgame.effects;

import com.arcade.fruitgame.events.TouchEvent;

/**
 * What happens to the objects in flight, as ParticleSystem reports it.
 */
public interface TouchListener {
	/** The object left the screen at the bottom. */
	void onTouchEvent(TouchEvent event);

	/** The object was sliced. */
	void onStart(TouchEvent event, TouchPoint point);

	/** Asked when the object falls out: true keeps it in play. */
	boolean onFling(TouchEvent event);
}
