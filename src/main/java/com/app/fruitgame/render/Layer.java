package com.app.fruitgame.render;

import com.zallalio.fruitgame.World;

/**
 * A part of the picture that the world holds; it reads the world it belongs to.
 */
public abstract class Layer {
	protected final World world;

	public Layer(World world) {
		this.world = world;
	}
}
