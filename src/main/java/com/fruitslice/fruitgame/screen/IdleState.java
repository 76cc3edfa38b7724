package com.fruitslice.fruitgame.screen;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.GameState;
import com.zallalio.fruitgame.World;

/**
 * The start screen (id 84): the title over the background; a touch goes on to the menu.
 */
public final class IdleState extends GameState {
	private final BufferedSprite title;

	public IdleState(World world) {
		super(world, 84);
		title = new BufferedSprite(world.textures.getRegion(184));
		title.setPosition(0.0F, 40.0F);
	}

	@Override
	public void onTouch(float x, float y, int code) {
		if (code == 1) {
			world.activity.onReturnToMenu();
		}
	}

	/** The start screen waits for a touch. */
	@Override
	public void update(World world) {
	}

	@Override
	public void render(SpriteRenderer r) {
		world.background.draw(r);
		title.render(r);
	}
}
