package com.amazon.avod.perf;

/**
 * Represents a unique key associated with a traced block of code.
 */
public final class TraceKey {
    /**
     * equals and hashCode are not overridden, so a key matches in the profiler's map only by
     * identity. A key rebuilt from the same name and thread would not end the trace.
     */
    private final String mName;
    private final long mThreadId;
    private final String mThreadName;
    /**
     * Constructor meant to be used to create a new trace point on the current thread.
     *
     * @param name The name of the trace
     */
    TraceKey(final String name) {
        // Records the thread that begins the trace, not the one that ends it.
        this(name, Thread.currentThread().getId(), Thread.currentThread().getName());
    }

    /**
     * Private constructor to specify a trace as it would have appeared on a particular thread.
     *
     * @param name       Name of the current trace
     * @param threadId   Id of the thread the trace is occurring
     * @param threadName Name of the thread the trace is occurring
     */
    private TraceKey(final String name, final long threadId, final String threadName) {
        mName = name;
        mThreadId = threadId;
        mThreadName = threadName;
    }

    @Override
    public String toString() {
        // Name "Load" on thread 12 named "main" gives "TraceKey[name=Load, thread=12 main]".
        return String.format("TraceKey[name=%s, thread=%s %s]", mName, mThreadId, mThreadName);
    }
}
