package com.zallalio.fruitgame;

/**
 * a() builds a new PoolEntry on each call; 8 goes to the superclass.
 */
public final class EntryPool extends b.a.a.a.a.b_2 {
	public EntryPool() {
		super(8);
	}

	@Override
	protected final Object a() {
		return new PoolEntry();
	}
}
