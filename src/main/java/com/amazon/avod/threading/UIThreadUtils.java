package com.amazon.avod.threading;

import android.os.Handler;
import android.os.Looper;

import com.amazon.avod.perf.Profiler;
import com.google.common.base.Preconditions;

/**
 * Utility methods for posting work, such as exception reports, to the UI thread.
 */
public final class UIThreadUtils {
    /**
     * Shared handler used to post tasks to the UI thread.
     */
    private static final Handler POST_TO_MAIN_LOOPER = new Handler(Looper.getMainLooper());

    /**
     * Simple method to forcefully cause the application to raise an exceptional state.
     *
     * <p>The exception is thrown on the UI thread rather than on the calling thread.</p>
     *
     * @param exception The exception which explains the offending state. Must not be null.
     * @return true if the {@link Runnable} to throw the exception was successfully posted to the UI thread, false
     * otherwise.
     */
    public static boolean reportException(final RuntimeException exception) {
        Preconditions.checkNotNull(exception, "exception");
        // The exception is posted, not thrown, so the calling thread keeps running. The exception
        // surfaces only when the main looper runs the task.
        final ThrowExceptionRunnable runnable = new ThrowExceptionRunnable(exception);

        // Record the stack frame two levels above this method (index 0 is this method) and pass that information
        // down into the profiled runnable.
        final StackTraceElement caller = new Throwable().getStackTrace()[2];
        // Traced at DEBUG, so the post is only recorded when the configured level is 3 or higher;
        // the throw happens either way.
        final ProfiledRunnable profiledRunnable = new ProfiledRunnable(runnable, Profiler.TraceLevel.DEBUG,
                "PostedToUIRunnable:%s:%s:line_%s", caller.getClassName(), caller.getMethodName(),
                caller.getLineNumber());
        Preconditions.checkNotNull(profiledRunnable, "Can only post a non-null, profiled runnable");
        // post returns false when the main looper is exiting; the exception is then never thrown.
        return POST_TO_MAIN_LOOPER.post(profiledRunnable);
    }

    /**
     * {@link Runnable} that simply throws the specified {@link RuntimeException}.
     */
    static final class ThrowExceptionRunnable implements Runnable {
        /**
         * The exception reference to be thrown.
         */
        private final RuntimeException mException;

        /**
         * Constructor
         *
         * @param exception The exception which is to be raised by this {@link Runnable}
         */
        ThrowExceptionRunnable(final RuntimeException exception) {
            // No null check here; reportException checks the exception before constructing this.
            mException = exception;
        }

        /**
         * On Android, an uncaught exception on the main thread ends the app process by default.
         */
        @Override
        public void run() {
            //CHECKSTYLE IGNORE IllegalThrowsCheck FOR NEXT 1 LINE
            throw mException;
        }
    }
}
