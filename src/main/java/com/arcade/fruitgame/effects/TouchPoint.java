package com.arcade.fruitgame.effects;

/**
 * Where and how a slice hit an object: the point, the blade's direction in degrees and the juice
 * colour (ARGB) of what it cut.
 */
public final class TouchPoint {
	public float x;
	public float y;
	public float angle;
	public int color;
}
