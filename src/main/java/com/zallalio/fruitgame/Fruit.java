/*
 * A buffered sprite from atlas region 122 with a public life value.
 */
package com.zallalio.fruitgame;

public final class Fruit extends BufferedSprite {
	public float life = 0.0F;

	public Fruit(TextureLoader loader) {
		super(loader, 122);
	}
}
