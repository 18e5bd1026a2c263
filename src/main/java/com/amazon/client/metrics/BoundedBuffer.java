package com.amazon.client.metrics;

import java.util.ArrayDeque;

/**
 * First-in first-out buffer of at most {@link #CAPACITY} elements. Adding to a full buffer drops
 * the oldest element. Safe to use from several threads.
 */
public final class BoundedBuffer<T> {
	public static final int CAPACITY = 100;

	private final ArrayDeque<T> mElements = new ArrayDeque<T>();

	public final synchronized void add(T element) {
		if (mElements.size() == CAPACITY) {
			mElements.poll();
		}
		mElements.add(element);
	}

	/** @return the oldest element, removed from the buffer, or null when the buffer is empty */
	public final synchronized T poll() {
		return mElements.poll();
	}
}
