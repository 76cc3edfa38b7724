package com.zallalio.fruitgame;

import b.a.a.a.a.PooledItem;

/**
 * reset() clears only batched; sprite, x and type keep their values.
 */
public final class PoolEntry extends PooledItem {
	public BufferedSprite sprite;
	public float x;
	public int type;
	public boolean batched;

	@Override
	public final void reset() {
		this.batched = false;
	}
}
