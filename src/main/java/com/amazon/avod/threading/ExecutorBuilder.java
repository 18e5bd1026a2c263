package com.amazon.avod.threading;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.threading.internal.NamedThreadFactory;
import com.amazon.avod.threading.internal.ProfiledThreadPoolExecutor;
import com.google.common.base.Preconditions;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Provides builder pattern mechanics for a convenient way to create {@link ThreadPoolExecutor} instances
 * that are properly named and profiled by {@link Profiler}.
 *
 * <p>Here is an example of utilizing this builder</p>
 * <pre>
 * {@code ExecutorBuilder.newBuilder("TestExecutor", "Extension")
 *                       .withFixedThreadPoolSize()
 *                       .build();
 * }
 * </pre>
 */
public final class ExecutorBuilder {
    /** Ordering of event handling options available. This is loosely tied to the verbiage of thread pool executor,
     * which may refer to this as a work queue.
     */
    public enum WorkerQueueType {
        FIFO {
            @Override
            final BlockingQueue<Runnable> newQueue() {
                // Unbounded queue. With core and maximum size equal, the pool never grows past
                // mThreadPoolSize; extra tasks wait in the queue.
                return new LinkedBlockingQueue<>();
            }
        },
        PRIORITY_BASED_FIFO {
            @Override
            final BlockingQueue<Runnable> newQueue() {
                // Orders by natural ordering, so queued tasks must be Comparable or insertion
                // throws ClassCastException. Equal tasks have no guaranteed order among
                // themselves.
                return new PriorityBlockingQueue<>();
            }
        };

        /**
         * Creates a new work queue of this type.
         * @return A new, empty work queue.
         */
        abstract BlockingQueue<Runnable> newQueue();
    }

    /**
     * Debugging name of the executor, which implies which functionality we care about the traces
     */
    private String mName;
    /**
     * Trace level of the tasks run by the executor.
     */
    private Profiler.TraceLevel mTraceLevel = Profiler.TraceLevel.INFO;

    /**
     * Defines the Queue type, FIFO by default
     */
    private WorkerQueueType mWorkerQueueType = WorkerQueueType.FIFO;

    /**
     * Number of threads set as part of the ThreadPoolExecutor, used as both core and maximum pool size.
     */
    private int mThreadPoolSize = 1;

    /**
     * Reached only through newBuilder, which has already checked the name.
     */
    private ExecutorBuilder(final String name) {
        mName = Preconditions.checkNotNull(name, "name");
    }

    public ExecutorBuilder() {
        mName = ExecutorBuilder.class.getSimpleName();
    }

    /**
     * Creates a new builder instance. The {@link ExecutorBuilder} builder should only be exposed from this
     * function so we know we can set defaults at the object creation time.
     *
     * @param name The name
     * @param fields Extensions appended to the name, separated by ":"
     * @return a new instance of the ExecutorBuilder
     */
    public static ExecutorBuilder newBuilder(final String name, final String ... fields) {
        Preconditions.checkNotNull(name, "name");
        // ("TestExecutor", "Extension") gives "TestExecutor:Extension"; with no fields the name is
        // unchanged. A null field appends the text "null".
        final StringBuilder sbName = new StringBuilder(name);
        for (final String field : fields) {
            sbName.append(":").append(field);
        }
        return new ExecutorBuilder(sbName.toString());
    }

    /**
     * Configure the ThreadPoolExecutor to use a fixed pool of a single worker thread.
     *
     * @return the current builder instance
     */
    public ExecutorBuilder withFixedThreadPoolSize() {
        // Always sets a single worker, the same as the default.
        int threadPoolSize = 1;
        Preconditions.checkArgument((threadPoolSize > 0), "threadPoolSize <= 0 (%s)", threadPoolSize);
        mThreadPoolSize = threadPoolSize;
        return this;
    }

    /**
     * Build the actual {@link ThreadPoolExecutor}
     *
     * @return the new executor
     */
    public ThreadPoolExecutor build() {
        // Threads are named from the raw name; only the profiling name below is normalized.
        final ThreadFactory threadFactory = NamedThreadFactory.newThreadFactory(mName);
        // Core and maximum size are equal, so the pool has a fixed size. The profiling name strips
        // quotes and maps "_" and "-" to ":", so "\"Test_Exec-1\"" becomes "Test:Exec:1".
        final ThreadPoolExecutor threadPoolExecutor =
                new ProfiledThreadPoolExecutor(mThreadPoolSize,
                                               mThreadPoolSize,
                                               TimeUnit.MILLISECONDS,
                                               mWorkerQueueType.newQueue(),
                                               threadFactory,
                                               mName.replace("\"", "").replace("_", ":").replace("-", ":").trim(),
                                               mTraceLevel);
        return threadPoolExecutor;
    }
}
