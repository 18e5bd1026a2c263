package com.amazon.videoads.android.util;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class for scheduling a Runnable which may be reused.
 */
public class ReusableScheduledTask {

    private static final Logger log = LoggerFactory.getLogger(ReusableScheduledTask.class);
    private final ScheduledExecutorService scheduler;
    private final long delay;
    private final TimeUnit unit;
    private ScheduledFuture futureTask;

    /**
     * Private so instances come only from Factory, which supplies the shared executor.
     */
    private ReusableScheduledTask (
            final ScheduledExecutorService scheduler,
            final long delay,
            final TimeUnit unit) {
        this.scheduler = scheduler;
        this.delay = delay;
        this.unit = unit;
    }

    /**
     * Schedules a Runnable using the delay and time unit specified upon instantiation.
     * If a task has previously been scheduled, it is cancelled.
     *
     * @param task the task to schedule
     */
    synchronized public void schedule(final Runnable task) {
        // Cancelling first keeps at most one pending run per instance, so scheduling again
        // restarts the delay.
        cancel();
        // A shut-down executor would reject the task, so it is logged and not scheduled.
        if (scheduler.isShutdown()) {
            log.warn("{} is already shutdown; unable to schedule task", scheduler);
        } else {
            log.info("Scheduling task with {} delay.", delay);
            futureTask = scheduler.schedule(task, delay, unit);
        }
    }

    /**
     * Cancels the currently scheduled task.
     */
    synchronized public void cancel() {
        if (futureTask != null) {
            log.debug("Canceling {}", futureTask);
            // Passing true interrupts the task if it is already running.
            futureTask.cancel(true);
        }
    }

    /**
     * One Factory per graph, so every task it creates shares the same executor.
     */
    @Singleton
    public static class Factory {

        private final ScheduledExecutorService executorService;

        @Inject
        public Factory(final ScheduledExecutorService executorService) {
            this.executorService = executorService;
        }

        public ReusableScheduledTask getTask(final long delay, final TimeUnit timeUnit) {
            return new ReusableScheduledTask(executorService, delay, timeUnit);
        }
    }
}
