package com.zallalio.fruitgame;

/**
 * newItem() builds a new PoolEntry on each call; 8 goes to the superclass.
 */
public final class EntryPool extends b.a.a.a.a.ObjectPool {
	public EntryPool() {
		super(8);
	}

	@Override
	protected final Object newItem() {
		return new PoolEntry();
	}
}
