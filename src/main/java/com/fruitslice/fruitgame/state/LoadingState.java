package com.fruitslice.fruitgame.state;

import android.content.res.Resources;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.FSliceActivity;
import com.zallalio.fruitgame.GameState;
import com.zallalio.fruitgame.World;

import javax.microedition.khronos.opengles.GL10;

/**
 * The loading (id 78): puts the atlas into a new GL context, then hands over to the state it was
 * given on its first frame.
 */
public final class LoadingState extends GameState implements LinkedState {
	private final FSliceActivity activity;
	private GameState nextState = null;

	public LoadingState(FSliceActivity a) {
		super(a.getWorld(), 78);
		this.activity = a;
	}

	public void setNextState(GameState state) {
		nextState = state;
	}

	/** The images were read when the activity was made; only GL needs them again. */
	public void load(GL10 gl, Resources res) {
		activity.spriteRenderer.gl = gl;
		activity.spriteRenderer.loadTextures();
	}

	@Override
	public GameState getParent() {
		return nextState;
	}

	@Override
	public void update(World world) {
		activity.switchState(nextState);
	}

	@Override
	public void render(SpriteRenderer r) {
		world.background.draw(r);
	}
}
