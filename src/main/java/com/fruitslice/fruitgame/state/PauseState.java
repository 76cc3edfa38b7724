package com.fruitslice.fruitgame.state;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.FSliceActivity;
import com.zallalio.fruitgame.GameState;
import com.zallalio.fruitgame.World;

/**
 * The pause (id 77): holds the paused mode and shows it frozen while the pause view is up.
 */
public final class PauseState extends GameState implements LinkedState {
	private GameState pausedState = null;
	private final float[] strokes = new float[32 * 5];

	public PauseState(FSliceActivity a) {
		super(a.getWorld(), 77);
	}

	public void setPausedState(GameState state) {
		pausedState = state;
	}

	/**
	 * Drops the blade strokes that wait to be tested, so that a stroke made before the pause
	 * does not slice anything when the mode resumes.
	 */
	public void activate() {
		world.swipe.take(strokes);
	}

	@Override
	public GameState getParent() {
		return pausedState;
	}

	@Override
	public boolean isFrozen() {
		return true;
	}

	/** Nothing moves while paused. */
	@Override
	public void update(World world) {
	}

	@Override
	public void render(SpriteRenderer r) {
		if (pausedState != null) {
			pausedState.draw(r);
		}
	}
}
