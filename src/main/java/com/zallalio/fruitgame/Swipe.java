package com.zallalio.fruitgame;

/**
 * The blade: the segments the finger drew, kept until the objects in flight are tested against
 * them. Fed on the main thread, read on the GL thread.
 */
public final class Swipe {
	/** Set, the strokes make no sound. */
	public boolean silent = false;
	private static final int MAX = 32;
	private final float[] segments = new float[MAX * 5];
	private int count = 0;

	/** A stroke from (x - dx, y - dy) to (x, y); the oldest is dropped when MAX wait. */
	public synchronized void addPoint(float x, float y, float length, float dx, float dy, float degrees, float radians) {
		if (count == MAX) {
			System.arraycopy(segments, 5, segments, 0, (MAX - 1) * 5);
			count--;
		}
		int i = count++ * 5;
		segments[i] = x - dx;
		segments[i + 1] = y - dy;
		segments[i + 2] = x;
		segments[i + 3] = y;
		segments[i + 4] = degrees;
	}

	/** Moves the waiting segments into out (x0, y0, x1, y1, degrees each); returns how many. */
	public synchronized int take(float[] out) {
		int n = count;
		System.arraycopy(segments, 0, out, 0, n * 5);
		count = 0;
		return n;
	}
}
