/*
 * Hands out executors for short- and long-lived tasks and holds a lazily created serial executor
 * that chains queued runnables so each starts only after the previous one finishes. getExecutor
 * maps a TaskType code to the shared AsyncTask thread pool. SerialExecutor keeps a queue and the
 * active task under its own lock. Each wrapped task calls scheduleNext when it ends, which polls
 * the next task and hands it to the executor it was submitted with. Its inner ExecutorService
 * adapters send execute through that queue and pass lifecycle calls to the backing pool.
 */
package com.amazon.tv.concurrent;

import android.os.AsyncTask;

import java.util.ArrayDeque;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class AsyncTaskManager {
    private static SerialExecutor sSerialExecutor;
    /**
     * Shared AsyncTask pool. Every executor handed out by getExecutor, and every adapter built
     * without a pool, resolves to it.
     */
    private static final ExecutorService DEFAULT_EXECUTOR = (ExecutorService) AsyncTask.THREAD_POOL_EXECUTOR;
    private static boolean sUseDefaultExecutor;

    static {
        sUseDefaultExecutor = true;
    }

    /**
     * Later calls keep the existing instance, so the queue and its active task survive repeated
     * initialization.
     */
    public static void initSerialExecutor() {
        if(sSerialExecutor == null) {
            sSerialExecutor = new SerialExecutor();
        }

    }

    /**
     * While the flag is set, both code 1 (short-lived) and code 2 (long-lived) resolve to the
     * shared pool. Any other code matches no case and returns null.
     */
    public static ExecutorService getExecutor(int taskType) {
        Object executor = null;
        switch(taskType) {
        case 1:
            if(sUseDefaultExecutor) {
                executor = DEFAULT_EXECUTOR;
            } else {
                throw new IllegalStateException("Caller asked for short lived executor but did not initialize it");
            }
            break;
        case 2:
            if(sUseDefaultExecutor) {
                executor = DEFAULT_EXECUTOR;
            } else {
                throw new IllegalStateException("Caller asked for long lived executor but did not initialize it");
            }
            break;
        }

        return (ExecutorService)executor;
    }

    /**
     * Runs queued tasks one after another, each on the executor it was submitted with.
     */
    static final class SerialExecutor {
        private final ArrayDeque<SerialTask> mTasks;
        private SerialExecutor.SerialTask mActive;

        private SerialExecutor() {
            new ShortLivedSerialExecutor();
            new LongLivedSerialExecutor();
            this.mTasks = new ArrayDeque<>();
        }

        /**
         * Wraps r so that the finally block advances the queue whether r returns or throws.
         * Example: submit A, then B, while idle. A is queued and mActive is null, so A starts at
         * once. B is queued behind it and starts from A's finally block.
         */
        public final synchronized void execute(final Runnable r, final Executor executor) {
            this.mTasks.offer(new SerialExecutor.SerialTask(executor) {
                public final void run() {
                    try {
                        r.run();
                    } finally {
                        SerialExecutor.this.scheduleNext();
                    }

                }
            });
            // mActive is null only when no task is running or handed off, so this restarts an idle
            // chain without starting a second chain in parallel.
            if(this.mActive == null) {
                this.scheduleNext();
            }

        }

        /**
         * Synchronized with execute, so the poll and the mActive update cannot interleave with an
         * offer. When the queue is empty, mActive becomes null, which marks the chain idle for the
         * next execute.
         */
        private synchronized void scheduleNext() {
            this.mActive = this.mTasks.poll();
            if(this.mActive != null) {
                this.mActive.getExecutor().execute(this.mActive);
            }

        }

        abstract class SerialTask implements Runnable {
            private final Executor mExecutor;

            public SerialTask(Executor executor) {
                this.mExecutor = executor;
            }

            public final Executor getExecutor() {
                return this.mExecutor;
            }
        }

        abstract class AbstractSerialExecutor extends AbstractExecutorService {
            private final ExecutorService mExecutor;

            /**
             * A null pool falls back to the shared default pool, and both subclasses pass null.
             */
            public AbstractSerialExecutor(ThreadPoolExecutor executor) {
                this.mExecutor = executor == null ? AsyncTaskManager.DEFAULT_EXECUTOR : executor;
            }

            /**
             * Lifecycle calls act on the backing pool itself, not on the serial queue.
             */
            public void shutdown() {
                this.mExecutor.shutdown();
            }

            public List<Runnable> shutdownNow() {
                return this.mExecutor.shutdownNow();
            }

            public boolean isShutdown() {
                return this.mExecutor.isShutdown();
            }

            public boolean isTerminated() {
                return this.mExecutor.isTerminated();
            }

            public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
                return this.mExecutor.awaitTermination(timeout, unit);
            }

            /**
             * Goes through the outer queue, so tasks sent here run one at a time on mExecutor
             * rather than in parallel.
             */
            public void execute(Runnable command) {
                SerialExecutor.this.execute(command, this.mExecutor);
            }
        }

        final class LongLivedSerialExecutor extends SerialExecutor.AbstractSerialExecutor {
            public LongLivedSerialExecutor() {
                super((ThreadPoolExecutor)null);
            }
        }

        final class ShortLivedSerialExecutor extends SerialExecutor.AbstractSerialExecutor {
            public ShortLivedSerialExecutor() {
                super((ThreadPoolExecutor)null);
            }
        }
    }
}
