package com.zallalio.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.htpgyg.effects.TrailRenderer;

/**
 * A screen or mode of the game that the activity switches between. Each records its own combo
 * runs as the TrailRenderer it extends.
 */
public abstract class GameState extends TrailRenderer {
	public final World world;
	public final int stateId;
	private boolean paused = true;

	public GameState(World world, int id) {
		this.world = world;
		this.stateId = id;
	}

	/** One frame of the state's logic. */
	public abstract void update(World world);

	public abstract void render(SpriteRenderer r);

	public void draw(SpriteRenderer r) {
		render(r);
	}

	/** Starts the state over. */
	public void reset() {
		clearState();
	}

	/** The state becomes current: it enters, then resumes. */
	public final void resume() {
		paused = false;
		onEnter();
		onResume();
	}

	/** The state stops being current; a second pause does nothing. */
	public final void pause() {
		if (!paused) {
			paused = true;
			onPause();
		}
	}

	/** The state is left for another: a pending combo run is dropped unscored. */
	public void finish() {
		clearState();
	}

	public void onEnter() {
	}

	public void onPause() {
	}

	public void onResume() {
	}

	/** A touch in screen units: code 0 down, 1 up, 2 move. */
	public void onTouch(float x, float y, int code) {
	}

	public final void handleTouch(float x, float y, int code) {
		onTouch(x, y, code);
	}

	/** A frozen state is drawn but not updated. */
	public boolean isFrozen() {
		return false;
	}

	public final void clearState() {
		clear();
	}

	/** Measures the frame that the activity is about to run: delta 1 is one 25 ms frame. */
	public static void prepareFrame(World world) {
		AbstractFSliceActivity a = world.activity;
		world.delta = Math.min(4.0F, Math.max(a.frameTimeMsec, a.frameIntervalMsec) / 25.0F);
		world.time += (long) (world.delta * 25.0F);
	}
}
