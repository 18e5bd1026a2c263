package com.amazon.avod.threading.internal;

import amazon.android.di.events.FeatureInvocationException;

import android.os.Handler;
import android.os.Looper;

import com.amazon.avod.threading.SafeThreadTerminationException;
import com.google.common.base.Preconditions;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.SubscriberExceptionContext;

import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Moves background task failures onto the main thread and logs event-bus subscriber failures.
 */
public final class BackgroundExceptionProcessor {
    private Logger logger;

    public BackgroundExceptionProcessor() {
    }

    /**
     * If the runnable is a Future, the exception will always be null therefore we have to extract it from the future as well.
     *
     * @param r Runnable we want to process.
     * @param t Exception we need to process.
     */
    public static void handleBackgroundExceptionIfNecessary(Runnable r, Throwable t) {
        final Throwable thrownException = getThrowableFromRunnableAndException(r, t);

        // If no exception was thrown, or we're terminating intentionally, do nothing.
        if (thrownException == null || thrownException instanceof SafeThreadTerminationException) {
            return;
        }
        // capture the background thread's identity before handing off to the main thread
        final String threadName = Thread.currentThread().getName();
        final long threadId = Thread.currentThread().getId();

        final Runnable runnable = new Runnable() {
            @Override
            public final void run() {
                // Throwing inside a main-thread message lets the failure escape Looper.loop
                // instead of dying inside the executor.
                throw new FeatureInvocationException(thrownException, threadName, threadId);
            }
        };
        LooperHolder.MAIN_LOOPER.post(runnable);
    }

    private static Throwable getThrowableFromRunnableAndException(Runnable r, Throwable t) {
        // Submitted tasks are wrapped in a Future, which keeps the exception and hands
        // afterExecute a null throwable.
        if (t == null && r instanceof Future<?>) {
            try {
                final Future<?> future = (Future<?>) r;
                // isDone guards get so afterExecute never blocks on an unfinished task.
                if (future.isDone()) {
                    future.get();
                }
            } catch (final CancellationException e) {
                // A cancelled task is not treated as a failure.
                t = null;
            } catch (final ExecutionException e) {
                final Throwable cause = (e.getCause() != null) ? e.getCause() : e;
                // Checked exceptions from a Callable are dropped. Only unchecked ones are
                // rethrown.
                if (cause instanceof RuntimeException || cause instanceof Error) {
                    t = cause;
                } else {
                    t = null;
                }
            } catch (final InterruptedException e) {
                // Preserve interrupt status
                Thread.currentThread().interrupt();
            }
        }

        return t;
    }

    /**
     * Logger names sit under the EventBus class name. The logger is assigned only by this
     * constructor.
     */
    public BackgroundExceptionProcessor(String loggerName){
        logger = Logger.getLogger(EventBus.class.getName() + "." + Preconditions.checkNotNull(loggerName));
    }

    public final void handleException(Throwable t, SubscriberExceptionContext context) {
        logger.log(Level.SEVERE,
                "Could not dispatch event: " + context.getSubscriber() + " to "
                        + context.getSubscriberMethod(), t);
    }

    static final class LooperHolder {
        private LooperHolder() { }
        /**
         * Created on first use, so the main looper is looked up then.
         */
        private static final Handler MAIN_LOOPER = new Handler(Looper.getMainLooper());
    }
}
