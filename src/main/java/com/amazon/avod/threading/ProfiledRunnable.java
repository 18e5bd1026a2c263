package com.amazon.avod.threading;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.google.common.base.Preconditions;

/**
 * Wraps a {@link Runnable} into another runnable that records a {@link Profiler} trace around the
 * run() statement of the desired {@link Runnable}.
 *
 * <p>{@link ProfiledRunnable} always lets the wrapped runnable run, whether or not the trace is recorded.</p>
 */
public final class ProfiledRunnable implements Runnable {
    private final Runnable mRunnable;
    private final Profiler.TraceLevel mTraceLevel;
    private final String mTraceFormat;
    private final Object[] mTraceObjs;

    /**
     * Constructor that associates the runnable object with its trace information (level + format), which is used
     * within the {@link #run()} method
     * @param runnable The runnable to wrap. Must not be null.
     * @param traceLevel The trace level. Must not be null.
     * @param traceName The name (format) of the trace
     * @param traceNameArgs Arguments for the trace name format
     */
    public ProfiledRunnable(final Runnable runnable, final Profiler.TraceLevel traceLevel, final String traceName,
                            Object ... traceNameArgs) {
        mRunnable = Preconditions.checkNotNull(runnable, "runnable");
        mTraceLevel = Preconditions.checkNotNull(traceLevel, "traceLevel");
        // May be null; the profiler then returns a null key and the runnable still runs, untraced.
        mTraceFormat = traceName;
        mTraceObjs = traceNameArgs;
    }

    @Override
    public void run() {
        final TraceKey traceKey;
        // Both branches return null for a null name, so a missing name never stops the wrapped
        // runnable.
        if (mTraceObjs == null || mTraceObjs.length == 0) {
           traceKey = Profiler.beginTrace(mTraceLevel, mTraceFormat);
        } else {
           traceKey = Profiler.beginFormattedTrace(mTraceLevel, mTraceFormat);
        }
        // endTrace runs in finally, so a throwing runnable still ends its trace and leaves no
        // entry in the profiler's map. A null key from a disabled level is ignored there.
        try {
            mRunnable.run();
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
}
