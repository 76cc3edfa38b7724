package b.a.a.a.a;

/**
 * An item of a b_2 pool: recycle resets it through a() and gives it back to its pool.
 */
public abstract class c {
	b_2 pool;

	public abstract void a();

	public final void recycle() {
		a();
		if (pool != null) {
			pool.release(this);
		}
	}
}
