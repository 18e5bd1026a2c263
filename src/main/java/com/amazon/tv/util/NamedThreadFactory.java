/*
 * A thread factory whose counter is atomic, so threads made by several callers at once still get
 * distinct numbers.
 */
package com.amazon.tv.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Makes threads named after their owner, "name-1", "name-2" ..., so they can be told apart in
 * traces.
 */
public final class NamedThreadFactory implements ThreadFactory {
    private final String mName;
    private final AtomicInteger mCount = new AtomicInteger();

    public NamedThreadFactory(String name) {
        mName = name;
    }

    @Override
    public Thread newThread(Runnable runnable) {
        // incrementAndGet numbers threads from 1; every other thread setting is left to the Thread
        // constructor's defaults.
        return new Thread(runnable, mName + "-" + mCount.incrementAndGet());
    }
}
