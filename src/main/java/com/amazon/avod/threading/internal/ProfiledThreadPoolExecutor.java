/*
 * A thread pool whose extra threads are kept alive for zero time. It traces every task run with
 * Profiler and forwards finished tasks and their errors to BackgroundExceptionProcessor.
 * beforeExecute begins the trace and stores its key in a thread-local; afterExecute ends that
 * trace on the same worker before the hand-off. execute and the submit overloads only delegate to
 * the base class and are final.
 */
package com.amazon.avod.threading.internal;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.google.common.base.Preconditions;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class ProfiledThreadPoolExecutor extends ThreadPoolExecutor {
    private final String mTraceName;
    private final ThreadLocal<TraceKey> mTraceKeys = new ThreadLocal<>();
    private final Profiler.TraceLevel mTraceLevel;

    public ProfiledThreadPoolExecutor(
            final int corePoolSize,
            final int maximumPoolSize,
            // keepAliveTime is always zero
            final TimeUnit unit,
            final BlockingQueue<Runnable> workQueue,
            final ThreadFactory threadFactory,
            final String traceName,
            final Profiler.TraceLevel traceLevel) {
        // Passing 0 means threads beyond corePoolSize stop as soon as they find no work; unit
        // still applies to that zero.
        super(corePoolSize, maximumPoolSize, 0l, unit, workQueue, threadFactory);
        Preconditions.checkNotNull(traceName, "traceName");
        mTraceLevel = Preconditions.checkNotNull(traceLevel, "traceLevel");
        mTraceName = traceName;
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

        // Tasks from submit arrive as FutureTask, which catches its own failure, so th is null and
        // the processor pulls the failure from the future; tasks passed straight to execute hand
        // their error in th.
        BackgroundExceptionProcessor.handleBackgroundExceptionIfNecessary(r, th);
    }

    @Override
    public final void execute(final Runnable command) {
        super.execute(command);
    }

    @Override
    public final <T> Future<T> submit(final Callable<T> task) {
        return super.submit(task);
    }

    @Override
    public final Future<?> submit(final Runnable task) {
        return super.submit(task);
    }

    @Override
    public final <T> Future<T> submit(final Runnable task, final T result) {
        return super.submit(task, result);
    }
}
