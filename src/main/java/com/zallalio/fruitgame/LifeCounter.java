package com.zallalio.fruitgame;

import com.arcade.fruitgame.render.SpriteRenderer;
import com.arcade.fruitgame.texture.Texture;

/**
 * The lives left: count icons in a row, the first at pos and the others to its left.
 */
public final class LifeCounter extends BufferedSprite {
	private static final float GAP = 4.0F;
	private int count = 0;

	public LifeCounter(Texture texture) {
		super(texture);
	}

	public void setCount(int count) {
		this.count = count;
	}

	@Override
	public void render(SpriteRenderer r) {
		float x = this.posX;
		for (int i = 0; i < this.count; i++) {
			super.render(r);
			this.posX -= this.width + GAP;
		}
		this.posX = x;
	}
}
