package com.fruitslice.fruitgame.screen;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.fruitslice.fruitgame.state.InputListener;
import com.zallalio.fruitgame.BufferedSprite;
import com.zallalio.fruitgame.GameState;
import com.zallalio.fruitgame.World;

/**
 * The menu (id 80): a column of one button per mode. A button pressed and released under the
 * finger posts its mode's code.
 */
public final class PlayState extends GameState {
	private static final int[] IMAGES = new int[] { 180, 181, 182, 183 };
	/** Classic, Zen, Task, Pipeline. */
	private static final int[] CODES = new int[] { 81, 82, 79, 83 };
	private final InputListener listener;
	private final BufferedSprite[] buttons = new BufferedSprite[IMAGES.length];
	private int pressed = -1;

	public PlayState(World world, InputListener listener) {
		super(world, 80);
		this.listener = listener;
		for (int i = 0; i < IMAGES.length; i++) {
			buttons[i] = new BufferedSprite(world.textures.getRegion(IMAGES[i]));
			// 44 high, 10 apart, the column centred on the screen
			buttons[i].setPosition(0.0F, 81.0F - i * 54.0F);
		}
	}

	@Override
	public void reset() {
		super.reset();
		release();
	}

	@Override
	public void onEnter() {
		listener.onShowAd();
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
				world.playEvent(CODES[b]);
			}
		}
	}

	private int buttonAt(float x, float y) {
		for (int i = 0; i < buttons.length; i++) {
			BufferedSprite s = buttons[i];
			if (Math.abs(x - s.posX) <= s.getWidth() / 2.0F
					&& Math.abs(y - s.posY) <= s.getLength() / 2.0F) {
				return i;
			}
		}
		return -1;
	}

	private void release() {
		if (pressed >= 0) {
			buttons[pressed].zoom = 1.0F;
		}
		pressed = -1;
	}

	/** The menu waits for a touch. */
	@Override
	public void update(World world) {
	}

	@Override
	public void render(SpriteRenderer r) {
		world.background.draw(r);
		for (BufferedSprite b : buttons) {
			b.render(r);
		}
	}
}
