/*
 * A bounded object pool: released instances wait in a stack and are handed out again newest first,
 * and the factory makes new ones when the stack is empty.
 */
package com.amazon.tv.util;

import java.util.ArrayDeque;

/**
 * A pool that keeps at most a fixed number of released instances for reuse. acquire() hands out a
 * kept instance, or a new one from the factory when none is kept; release() keeps the instance
 * while there is room and otherwise drops it. Not thread-safe.
 *
 * @param <T> the pooled type
 */
public final class FinitePool<T> {
    /**
     * Default number of released instances kept.
     */
    private static final int DEFAULT_LIMIT = 16;

    private final Factory<T> mFactory;
    private final int mLimit;
    private final ArrayDeque<T> mFree;

    public FinitePool(Factory<T> factory) {
        this(factory, DEFAULT_LIMIT);
    }

    public FinitePool(Factory<T> factory, int limit) {
        mFactory = factory;
        mLimit = limit;
        mFree = new ArrayDeque<T>(limit);
    }

    public T acquire() {
        // poll takes from the head, where push adds, so the most recently released instance is
        // reused first.
        final T instance = mFree.poll();
        return instance != null ? instance : mFactory.create();
    }

    /**
     * An instance already kept is not kept twice.
     */
    public void release(T instance) {
        // Null is never kept; the contains check is a linear scan at most limit long, and it stops
        // one instance from being handed out twice. At the limit, released instances are simply
        // dropped.
        if (instance != null && mFree.size() < mLimit && !mFree.contains(instance)) {
            mFree.push(instance);
        }
    }

    /**
     * Factory used to create new instances.
     */
    public interface Factory<T> {

        /**
         * Creates a new instance.
         *
         * @return new instance
         */
        T create();
    }
}
