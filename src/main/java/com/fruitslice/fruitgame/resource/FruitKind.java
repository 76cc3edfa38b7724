package com.fruitslice.fruitgame.resource;

/**
 * A kind of flying object: its image, the splash it leaves, what it scores and its juice colour.
 */
public final class FruitKind {
	public int image;
	public int particleImage;
	public int points;
	public int color;
}
