/*
 * run blocks its own thread on the future for at most the timeout, so it is meant to run on a
 * background thread. The callback is never called on that thread: onSuccess with the value, or
 * onFailure with the failure, is handed to executorService as a new task.
 */
package com.amazon.videoads.android.util;

import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Waits for a future's value up to a timeout, then tells the callback on the given executor: its value,
 * or the failure. A future that times out is cancelled.
 */
public class GetValueAndNotifyCallbackRunnable<T> implements Runnable {
    private static final Logger log = LoggerFactory.getLogger(GetValueAndNotifyCallbackRunnable.class);

    private final ListenableFuture<T> future;
    private final FutureCallback<T> callback;
    private final ExecutorService executorService;
    private final long timeout;
    private final TimeUnit timeUnit;

    public GetValueAndNotifyCallbackRunnable(final ListenableFuture<T> future, final FutureCallback<T> callback,
                                             final ExecutorService executorService, final long timeout,
                                             final TimeUnit timeUnit) {
        this.future = future;
        this.callback = callback;
        this.executorService = executorService;
        this.timeout = timeout;
        this.timeUnit = timeUnit;
    }

    @Override
    public void run() {
        try {
            // For example, a timeout of 5 with SECONDS waits up to five seconds, while a future
            // that is already done returns at once.
            final T value = future.get(timeout, timeUnit);
            // The value is captured by the task, and onSuccess runs later on an executor thread.
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    callback.onSuccess(value);
                }
            });
        } catch (final ExecutionException e) {
            // Unwraps the ExecutionException, so the callback sees the future's own failure.
            notifyFailure(e.getCause());
        } catch (final TimeoutException | InterruptedException e) {
            // An interrupted wait is handled like a timeout: the future is cancelled and the
            // callback is told.
            log.warn("No value within {} {}; cancelling {}", timeout, timeUnit, future);
            // cancel(true) may interrupt the computation if it is still running; a future that has
            // already finished is not affected.
            future.cancel(true);
            // The TimeoutException or InterruptedException is passed on as it is, not a cause of
            // it.
            notifyFailure(e);
        }
    }

    /**
     * Failures reach the callback on executorService as well, matching the success path.
     */
    private void notifyFailure(final Throwable throwable) {
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                callback.onFailure(throwable);
            }
        });
    }
}
