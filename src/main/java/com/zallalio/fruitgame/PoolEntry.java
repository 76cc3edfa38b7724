package com.zallalio.fruitgame;

import b.a.a.a.a.c;

/**
 * a() clears only active; body, speed and index keep their values.
 */
public final class PoolEntry extends c {
	public BufferedSprite body;
	public float speed;
	public int index;
	public boolean active;

	@Override
	public final void a() {
		this.active = false;
	}
}
