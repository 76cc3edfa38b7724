package com.app.fruitgame.util;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * A list of at most its capacity of objects, in order; an add to a full list is refused. Not
 * synchronized: callers lock it.
 */
public final class ObjectList implements Iterable {
	private final Object[] items;
	private int size = 0;

	public ObjectList(int capacity) {
		items = new Object[capacity];
	}

	public int size() {
		return size;
	}

	public boolean isFull() {
		return size == items.length;
	}

	/** Appends o; false when the list is full. */
	public boolean add(Object o) {
		if (isFull()) {
			return false;
		}
		items[size++] = o;
		return true;
	}

	public Object get(int i) {
		if (i >= size) {
			throw new IndexOutOfBoundsException(i + " of " + size);
		}
		return items[i];
	}

	public Object remove(int i) {
		Object o = get(i);
		System.arraycopy(items, i + 1, items, i, size - i - 1);
		items[--size] = null;
		return o;
	}

	/** Removes and returns the first object, or null when the list is empty. */
	public Object poll() {
		return size == 0 ? null : remove(0);
	}

	public Object removeLast() {
		return size == 0 ? null : remove(size - 1);
	}

	/** Copies the objects to the start of a. */
	public void copyTo(Object[] a) {
		System.arraycopy(items, 0, a, 0, size);
	}

	/** Copies list into array under lock, nulls the rest of array and returns the count. */
	public static int snapshot(ObjectList list, Object[] array, Object lock) {
		synchronized (lock) {
			list.copyTo(array);
			for (int i = list.size; i < array.length; i++) {
				array[i] = null;
			}
			return list.size;
		}
	}

	@Override
	public Iterator iterator() {
		return new Iterator() {
			private int next = 0;

			@Override
			public boolean hasNext() {
				return next < size;
			}

			@Override
			public Object next() {
				if (next >= size) {
					throw new NoSuchElementException();
				}
				return items[next++];
			}

			@Override
			public void remove() {
				ObjectList.this.remove(--next);
			}
		};
	}
}
