/*
 * A scheduled pool that wraps each task run in a Profiler trace, then passes the finished task and
 * any thrown error to BackgroundExceptionProcessor.
 */
package com.amazon.avod.threading.internal;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.google.common.base.Preconditions;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;

public final class ProfiledScheduledThreadPoolExecutor extends ScheduledThreadPoolExecutor {
    private final String mTraceName;
    /**
     * The key is kept per thread because beforeExecute and afterExecute for a task run on the same
     * worker, while other workers trace their own tasks at the same time.
     */
    private final ThreadLocal<TraceKey> mTraceKeys = new ThreadLocal<>();
    private final Profiler.TraceLevel mTraceLevel;

    public ProfiledScheduledThreadPoolExecutor(
            final int corePoolSize,
            final ThreadFactory threadFactory,
            final String traceName,
            final Profiler.TraceLevel traceLevel) {
        super(corePoolSize, threadFactory);
        mTraceName = Preconditions.checkNotNull(traceName, "traceName");
        mTraceLevel = Preconditions.checkNotNull(traceLevel, "traceLevel");
    }

    @Override
    protected final void beforeExecute(final Thread t, final Runnable r) {
        final TraceKey traceKey = Profiler.beginTrace(mTraceLevel, mTraceName);
        mTraceKeys.set(traceKey);
        super.beforeExecute(t, r);
    }

    @Override
    protected final void afterExecute(final Runnable r, final Throwable th) {
        super.afterExecute(r, th);
        final TraceKey traceKey = mTraceKeys.get();
        Profiler.endTrace(traceKey);

        // Scheduled tasks run wrapped in futures, so th is normally null and the processor reads
        // any failure from the future itself; this happens after the trace has ended.
        BackgroundExceptionProcessor.handleBackgroundExceptionIfNecessary(r, th);
    }
}
