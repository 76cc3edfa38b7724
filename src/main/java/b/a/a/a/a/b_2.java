package b.a.a.a.a;

import java.util.ArrayList;

/**
 * A pool of reusable items: obtain hands out a free one, or a new one from a().
 */
public abstract class b_2 {
	private final ArrayList<c> free;

	public b_2(int size) {
		free = new ArrayList<c>(size);
	}

	/** Makes a new item for the pool. */
	protected abstract Object a();

	public final Object obtain() {
		c item;
		synchronized (free) {
			item = free.isEmpty() ? null : free.remove(free.size() - 1);
		}
		if (item == null) {
			item = (c) a();
			item.pool = this;
		}
		return item;
	}

	final void release(c item) {
		synchronized (free) {
			free.add(item);
		}
	}
}
