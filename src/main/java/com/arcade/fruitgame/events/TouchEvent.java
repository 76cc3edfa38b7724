package com.arcade.fruitgame.events;

import com.fruitslice.fruitgame.resource.FruitKind;

/**
 * An object in flight: a fruit, a bomb or a pipeline cell.
 */
public final class TouchEvent {
	/** Its kind, the one of type. */
	public FruitKind target;
	/** The index of its kind in ResourceLoader.kinds. */
	public int type;
	/** A bomb. */
	public boolean bomb;
	/** False once it fell out of the screen whole. */
	public boolean alive = true;
	/** It was sliced. */
	public boolean hit;
	public int points;
	public float x;
	public float y;
	public float vx;
	public float vy;
	public float angle;
	public float spin;
	/** Frames to wait before it is launched. */
	public float delay;

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public boolean isBomb() {
		return bomb;
	}
}
