package com.fruitslice.fruitgame.screen;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.GameState;
import com.zallalio.fruitgame.World;

/**
 * A screen of buttons drawn in GL: a button pressed and released under the finger posts its code.
 */
abstract class ButtonScreen extends GameState {
	protected final BufferedSprite[] buttons;
	private final int[] codes;
	private int pressed = -1;

	ButtonScreen(World world, int id, int[] images, int[] codes) {
		super(world, id);
		this.codes = codes;
		buttons = new BufferedSprite[images.length];
		for (int i = 0; i < images.length; i++) {
			buttons[i] = new BufferedSprite(world.textures.getRegion(images[i]));
		}
	}

	@Override
	public void onTouch(float x, float y, int code) {
		if (code == 0) {
			release();
			pressed = buttonAt(x, y);
			if (pressed >= 0) {
				buttons[pressed].zoom = 0.7F;
			}
		} else if (code == 1) {
			int b = pressed;
			release();
			if (b >= 0 && b == buttonAt(x, y)) {
				world.playEvent(codes[b]);
			}
		}
	}

	private int buttonAt(float x, float y) {
		for (int i = 0; i < buttons.length; i++) {
			BufferedSprite s = buttons[i];
			if (Math.abs(x - s.posX) <= s.getWidth() / 2.0F
					&& Math.abs(y - s.posY) <= s.getHeight() / 2.0F) {
				return i;
			}
		}
		return -1;
	}

	/** Lets go of a pressed button without posting it. */
	protected final void release() {
		if (pressed >= 0) {
			buttons[pressed].zoom = 1.0F;
		}
		pressed = -1;
	}

	/** The screen waits for a touch. */
	@Override
	public void update(World world) {
	}

	protected final void renderButtons(SpriteRenderer r) {
		for (BufferedSprite b : buttons) {
			b.render(r);
		}
	}
}
