/*
 * Wraps the default thread factory and renames each new thread to the given name plus a
 * per-factory counter, so threads from one factory read name-0, name-1 and so on.
 */
package com.amazon.avod.threading.internal;

import com.google.common.base.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Thread Factory that assigns uniquely identifiable names to threads
 */
public final class NamedThreadFactory implements ThreadFactory {

    private final String mThreadName;
    /**
     * Atomic, so concurrent newThread calls never get the same number; counting starts at 0.
     */
    private final AtomicLong mThreadCount = new AtomicLong(0);
    private final ThreadFactory mThreadFactory;

    private NamedThreadFactory(final String threadName, final ThreadFactory threadFactory) {
        mThreadName = Preconditions.checkNotNull(threadName, "threadName");
        mThreadFactory = Preconditions.checkNotNull(threadFactory, "threadFactory");
    }

    /**
     * Removes double quotes and spaces, e.g. my "pool" x becomes mypoolx; a null name fails here
     * with NullPointerException, before the constructor's check is reached.
     */
    public static ThreadFactory newThreadFactory(final String threadName) {
        // Strip quotes and spaces from the name
        final String sanitizedName = threadName.replace("\"", "").replace(" ", "");

        return new NamedThreadFactory(sanitizedName);
    }

    private NamedThreadFactory(final String threadName) {
        this(threadName, Executors.defaultThreadFactory());
    }

    @Override
    public final Thread newThread(final Runnable r) {
        final Thread thread = mThreadFactory.newThread(r);
        // Assign each thread an incrementing id
        thread.setName(String.format("%s-%s", mThreadName, mThreadCount.getAndIncrement()));
        return thread;
    }
}
