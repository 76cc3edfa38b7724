package com.arcade.fruitgame.timing;

import com.zallalio.fruitgame.World;

/**
 * The game time since reset, in ms: the world's time, which runs only while a state updates.
 */
public final class GameClock {
	private final World world;
	private long start;

	public GameClock(World world) {
		this.world = world;
		this.start = world.time;
	}

	public long getElapsed() {
		return world.time - start;
	}

	public void reset() {
		start = world.time;
	}
}
