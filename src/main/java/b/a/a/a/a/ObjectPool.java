package b.a.a.a.a;

import java.util.ArrayList;

/**
 * A pool of reusable items: obtain hands out a free one, or a new one from newItem().
 */
public abstract class ObjectPool {
	private final ArrayList<PooledItem> free;

	public ObjectPool(int size) {
		free = new ArrayList<PooledItem>(size);
	}

	/** Makes a new item for the pool. */
	protected abstract Object newItem();

	public final Object obtain() {
		PooledItem item;
		synchronized (free) {
			item = free.isEmpty() ? null : free.remove(free.size() - 1);
		}
		if (item == null) {
			item = (PooledItem) newItem();
			item.pool = this;
		}
		return item;
	}

	final void release(PooledItem item) {
		synchronized (free) {
			free.add(item);
		}
	}
}
