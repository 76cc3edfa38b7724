package com.zallalio.fruitgame;

import com.arcade.fruitgame.texture.Texture;

/**
 * A sprite of one image with a frame position that subclasses advance.
 */
public class ImageSprite extends BufferedSprite {
	public float frame = 0.0F;

	public ImageSprite(Texture texture) {
		super(texture);
	}
}
