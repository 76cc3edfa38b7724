package com.fruitslice.fruitgame.screen;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.fruitslice.fruitgame.state.InputListener;
import com.zallalio.fruitgame.World;

/**
 * The menu (id 80): a column of one button per mode. A button pressed and released under the
 * finger posts its mode's code.
 */
public final class PlayState extends ButtonScreen {
	private static final int[] IMAGES = new int[] { 180, 181, 182, 183 };
	/** Classic, Zen, Task, Pipeline. */
	private static final int[] CODES = new int[] { 81, 82, 79, 83 };
	private final InputListener listener;

	public PlayState(World world, InputListener listener) {
		super(world, 80, IMAGES, CODES);
		this.listener = listener;
		for (int i = 0; i < IMAGES.length; i++) {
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
	public void render(SpriteRenderer r) {
		world.background.draw(r);
		renderButtons(r);
	}
}
