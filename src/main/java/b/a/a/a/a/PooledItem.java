package b.a.a.a.a;

/**
 * An item of an ObjectPool: recycle resets it and gives it back to its pool.
 */
public abstract class PooledItem {
	ObjectPool pool;

	public abstract void reset();

	public final void recycle() {
		reset();
		if (pool != null) {
			pool.release(this);
		}
	}
}
