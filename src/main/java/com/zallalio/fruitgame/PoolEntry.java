package com.zallalio.fruitgame;

import b.a.a.a.a.c;

/**
 * a() clears only batched; sprite, x and type keep their values.
 */
public final class PoolEntry extends c {
	public BufferedSprite sprite;
	public float x;
	public int type;
	public boolean batched;

	@Override
	public final void a() {
		this.batched = false;
	}
}
