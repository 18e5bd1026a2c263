/*
 * Detects promises that are not fulfilled within their own timeout. watch records a
 * CommittedPromise (the promise plus its start time) and schedules an AssertPromiseFulfilled check
 * on a shared single-thread executor after that timeout. update cancels the pending check and
 * schedules a fresh one that keeps the same start time. When a check runs it drops the promise
 * from both maps under mLock; if the promise is still unfulfilled, it gathers the other
 * unfulfilled watched promises and hands them all to onPromiseBroken. Nothing is watched unless
 * sIsInitialized is true and no debugger is attached.
 */
package com.amazon.avod.threading;

import android.os.Debug;
import android.os.SystemClock;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.threading.internal.NamedThreadFactory;
import com.amazon.avod.threading.internal.ProfiledScheduledThreadPoolExecutor;
import com.amazon.avod.util.DLog;
import com.amazon.avod.util.Throwables2;
import com.google.common.base.Joiner;
import com.google.common.base.Preconditions;
import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.google.common.collect.ImmutableSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class Watchdog {
    private static final AtomicBoolean   sIsInitialized        = new AtomicBoolean(false);
    /**
     * Picks the Foreground or Background tag of a report; set by onActivityCreation and never
     * cleared in this class.
     */
    private static volatile boolean      sHasActivityLaunched  = false;
    /**
     * Set once a report has been raised, so later broken promises are only logged; only the first
     * onActivityCreation call clears it.
     */
    private static boolean               sHasReportedBark      = false;

    private final         Object                       mLock                    = new Object();
    private final ScheduledExecutorService             mExecutor;
    /**
     * Both maps are keyed by the same promise and are read or changed only under mLock; as BiMaps
     * they also reject a value already mapped from another key.
     */
    private final BiMap<Promise, CommittedPromise>     mWatchedPromises         = HashBiMap.create();
    private final BiMap<Promise, ScheduledFuture<?>> mWatchedPromiseTimeouts  = HashBiMap.create();

    private Watchdog(final ScheduledExecutorService executor) {
        mExecutor = executor;
    }

    public Watchdog() {
        this(ExecutorHolder.EXECUTOR);
    }

    /**
     * Only the first call, while sHasActivityLaunched is still false, clears sHasReportedBark, so
     * a broken promise reported before launch doesn't silence the first one after it.
     */
    public static final void onActivityCreation() {
        if (!sHasActivityLaunched) {
            // First activity launch: allow the next broken promise to be reported again
            sHasReportedBark = false;
        }
        sHasActivityLaunched = true;
    }

    public final void watch(final Promise promise) {
        this.watchInner(promise);
    }

    /**
     * Returns the scheduled check, or null when watching is off or a debugger is attached;
     * watching a promise again replaces its CommittedPromise, so its start time restarts.
     */
    private ScheduledFuture<?> watchInner(final Promise promise) {
        Preconditions.checkNotNull(promise, "promise");
        // Promises are not watched while a debugger is attached
        ScheduledFuture<?> result = null;
        if (sIsInitialized.get() && !Debug.isDebuggerConnected()) {
            synchronized (mLock) {
                final CommittedPromise committedPromise = new CommittedPromise(promise);
                mWatchedPromises.put(promise, committedPromise);
                result = assertPromiseFulfilled(promise, committedPromise);
            }
        }
        return result;
    }

    public final void update(final Promise promise) {
        this.updateInner(promise);
    }

    /**
     * Only a promise whose check is still pending is rescheduled; one never watched, or whose
     * check already ran and removed it, gets null. The existing CommittedPromise is reused, so the
     * reported lifetime still counts from the original watch call.
     */
    private ScheduledFuture<?> updateInner(final Promise promise) {
        Preconditions.checkNotNull(promise, "promise");
        ScheduledFuture<?> result = null;
        if (sIsInitialized.get() && !Debug.isDebuggerConnected()) {
            synchronized (mLock) {
                final ScheduledFuture<?> promiseTimeoutFuture = mWatchedPromiseTimeouts.get(promise);
                if (promiseTimeoutFuture != null) {
                    // The old check is cancelled before the new one is scheduled, or both would
                    // fire and the first would judge the promise against the old deadline.
                    promiseTimeoutFuture.cancel(true);
                    final CommittedPromise committedPromise = mWatchedPromises.get(promise);
                    result = assertPromiseFulfilled(promise, committedPromise);
                }
            }
        }

        return result;
    }

    /**
     * Caller must hold mLock. The delay is the promise's own timeout, e.g. 5 with SECONDS runs the
     * check five seconds later; a zero timeout runs it as soon as the executor is free.
     */
    private ScheduledFuture<?> assertPromiseFulfilled(final Promise promise, final CommittedPromise committedPromise) {
        final ScheduledFuture<?> scheduledFuture = mExecutor.schedule(new AssertPromiseFulfilled(committedPromise), promise.mTimeout, promise.mTimeoutUnits);
        mWatchedPromiseTimeouts.put(promise, scheduledFuture);
        return scheduledFuture;
    }

    /**
     * Logs full descriptions of every promise, then builds the report from short ones. The other
     * pending promises are sorted case-insensitively so the text doesn't depend on set order, and
     * they are joined with commas on a second line.
     */
    protected static void onPromiseBroken(final CommittedPromise brokenCommittedPromise, final ImmutableSet<CommittedPromise> otherUnfulfilledCommitedPromises) {
        Preconditions.checkNotNull(brokenCommittedPromise, "brokenPromise");
        Preconditions.checkNotNull(otherUnfulfilledCommitedPromises, "otherUnfulfilledPromises");
        if (!Debug.isDebuggerConnected()) {
            DLog.warnf("Broken Promise: %s", brokenCommittedPromise.toString(true));
            for (final CommittedPromise claimant : otherUnfulfilledCommitedPromises) {
                DLog.warnf("Pending Promise: %s", claimant.toString(true));
            }

            String report = String.format("Promise %s was not fulfilled within allowed time window.", brokenCommittedPromise.toString(false));
            if (!otherUnfulfilledCommitedPromises.isEmpty()) {
                final List<String> otherUnfulfilledDescriptions = new ArrayList<>();
                for (final CommittedPromise claimant : otherUnfulfilledCommitedPromises) {
                    otherUnfulfilledDescriptions.add(claimant.toString(false));
                }
                Collections.sort(otherUnfulfilledDescriptions, String.CASE_INSENSITIVE_ORDER);
                report = String.format("%s%nThe following promises pending on this watchdog have also not been fulfilled: %s",
                        report,
                        Joiner.on(", ").join(otherUnfulfilledDescriptions));
            }

            // Only the first broken promise is reported
            if (!sHasReportedBark) {
                sHasReportedBark = true;
                // The tag records whether an activity had launched when the promise broke.
                Throwables2.propagateIfWeakMode(sHasActivityLaunched ? "Watchdog:Foreground" : "Watchdog:Background",
                        report);
            }
        }
    }

    /**
     * An inner class, so it can lock mLock and edit the maps of the Watchdog that scheduled it.
     */
    final class AssertPromiseFulfilled implements Runnable {
        private final CommittedPromise mCommittedPromise;

        AssertPromiseFulfilled(final CommittedPromise committedPromise) {
            mCommittedPromise = Preconditions.checkNotNull(committedPromise, "promise");
        }

        @Override
        public final void run() {
            synchronized (mLock) {
                // The entries are removed before the check, so the broken promise is not counted
                // among the others, and a later update for it finds no pending check and returns
                // null.
                mWatchedPromises.remove(mCommittedPromise.mPromise);
                mWatchedPromiseTimeouts.remove(mCommittedPromise.mPromise);
            }

            if (!mCommittedPromise.mPromise.isFulfilled()) {
                ImmutableSet<CommittedPromise> allClaims;
                synchronized (mLock) {
                    // The snapshot is taken under the lock; isFulfilled is then called outside it,
                    // so subclass checks never run while mLock is held.
                    allClaims = ImmutableSet.copyOf(mWatchedPromises.values());
                }

                ImmutableSet.Builder<CommittedPromise> otherUnfulfilledPromisesBuilder = ImmutableSet.builder();
                for (final CommittedPromise claim : allClaims) {
                    if (!claim.mPromise.isFulfilled()) {
                        otherUnfulfilledPromisesBuilder.add(claim);
                    }
                }

                Watchdog.onPromiseBroken(mCommittedPromise, otherUnfulfilledPromisesBuilder.build());
            }
        }
    }

    /**
     * A holder class, so the executor and its thread are created only when ExecutorHolder is first
     * used, here by the public constructor. With one core thread, checks run one at a time on
     * threads named like Watchdog-0.
     */
    static final class ExecutorHolder {

        private ExecutorHolder() {
        }

        private static final ScheduledExecutorService EXECUTOR =
                new ProfiledScheduledThreadPoolExecutor(1, NamedThreadFactory.newThreadFactory(Watchdog.class.getSimpleName()),
                        Watchdog.class.getSimpleName(), Profiler.TraceLevel.INFO);
    }

    /**
     * Pairs a promise with the elapsedRealtime at which it was watched, which the descriptions use
     * to show how long it has been pending.
     */
    static final class CommittedPromise {
        private final Promise mPromise;
        private final long mStartTimeMillis;

        CommittedPromise(final Promise promise) {
            mPromise = Preconditions.checkNotNull(promise);
            mStartTimeMillis = SystemClock.elapsedRealtime();
        }

        @Override
        public final String toString() {
            return toString(true);
        }

        public final String toString(final boolean isExtended) {
            // Elapsed milliseconds as seconds, e.g. 3200 ms gives 3.2.
            final float lifetimeSec = (float)((SystemClock.elapsedRealtime() - mStartTimeMillis) / 1000.0);

            final long timeout = mPromise.mTimeout;
            final TimeUnit timeoutUnits = mPromise.mTimeoutUnits;
            final float timeoutSec;
            // Units finer than seconds are divided in floating point so fractions survive, e.g.
            // 2500 MILLISECONDS gives 2500 / 1000 = 2.5; coarser units use toSeconds, e.g. 2
            // MINUTES gives 120.
            if (TimeUnit.SECONDS.compareTo(timeoutUnits) > 0) {
                timeoutSec = (float)((double)timeout / timeoutUnits.convert(1, TimeUnit.SECONDS));
            } else {
                timeoutSec = timeoutUnits.toSeconds(timeout);
            }

            // The extended form reads like "X (at 3.2 of 5.0 second timeout)"; the short form only
            // says BELOW or ABOVE, as in "X (ABOVE 5.0 second timeout)".
            return isExtended
                    ? String.format("%s (at %.1f of %.1f second timeout)",
                        mPromise, lifetimeSec, timeoutSec)
                    : String.format("%s (%s %.1f second timeout)",
                        mPromise, (lifetimeSec < timeoutSec ? "BELOW" : "ABOVE"), timeoutSec);
        }
    }

    /**
     * Subclasses decide what fulfilled means; the watched object only serves to describe the
     * promise, and the timeout must be zero or more.
     */
    public static abstract class Promise {

        private final Object mPromisor;
        private final TimeUnit mTimeoutUnits;
        private final long mTimeout;

        protected Promise(final Object objectToWatch, final long timeout, final TimeUnit timeoutUnits) {
            Preconditions.checkArgument(timeout >= 0, "timeout < 0 (%s)", timeout);
            mPromisor = Preconditions.checkNotNull(objectToWatch, "objectToWatch");
            mTimeoutUnits = Preconditions.checkNotNull(timeoutUnits, "timeoutUnits");
            mTimeout = timeout;
        }

        @Override
        public String toString() {
            return String.format("%s:%s", mPromisor.getClass().getSimpleName(), mPromisor.toString());
        }

        public abstract boolean isFulfilled();
    }
}
