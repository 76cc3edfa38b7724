/*
 * Reusable audio queue link with a fixed index and its own request; toString prints next's index,
 * or -1 when there is none.
 */
package com.zallalio.fruitgame;

public final class QueueNode {
	public final int index;
	public QueueNode next = null;
	public EffectRequest request = null;

	public QueueNode(int idx) {
		request = new EffectRequest();
		index = idx;
	}

	@Override
	public final String toString() {
		return "entry:" + index + ", next[" + (next == null ? -1 : next.index) + "]" + super.toString();
	}
}
