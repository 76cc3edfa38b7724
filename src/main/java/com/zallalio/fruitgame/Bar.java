/*
 * A buffered sprite with a public radius that starts at 10; render only calls the inherited
 * drawing.
 */
package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;
import com.arcade.fruitgame.render.SpriteRenderer;

public final class Bar extends BufferedSprite {
	public float radius = 10.0F;

	public Bar(Texture texture) {
		super(texture);
	}

	@Override
	public final void render(SpriteRenderer rnd) {
		super.render(rnd);
	}
}
