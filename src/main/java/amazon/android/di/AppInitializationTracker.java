package amazon.android.di;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;

/**
 * Holds CountDownLatches which are counted down on certain events during Application startup.
 *
 * <p>The goal is to allow running a task on a background thread while safely waiting for that task
 * to be safe after Application injection and/or initialization.
 *
 * <pre>{@code
 *
 * AppInitializationTracker.getInstance().waitUntilAfterInjectionUninterruptibly(getClass()
 *     .getSimpleName());
 * // Ex. a ContentProvider can't run before injection so that providers have dependencies injected
 * // prior to running.
 *
 * }</pre>
 */
public final class AppInitializationTracker {
    /**
     * @return The singleton instance of {@code AppInitializationTracker}
     */
    public static AppInitializationTracker getInstance() {
        return AppInitializationTracker.SingletonHolder.INSTANCE;
    }

    /**
     * Each latch starts at a count of one, so the first release opens it for good. Later releases
     * leave it at zero, and any wait after that returns at once.
     */
    private final CountDownLatch mAppInjectionLatch = new CountDownLatch(1);
    private final CountDownLatch mAppInitializationLatch = new CountDownLatch(1);

    /**
     * Must instantiate only 1 instance.
     */
    AppInitializationTracker() {
    }

    /**
     * Wait until Application object injection has completed.
     *
     * @param operation A description of the operation this latch is used for. What you put here
     * will be traced in the perf log for analysis of what's happening at app startup.
     */
    public final void waitUntilAfterInjectionUninterruptibly(final String operation) {
        // A null or empty operation is rejected with IllegalArgumentException before any waiting,
        // because the operation names the trace entry.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(operation), "waitingComponent must not be empty/null");
        waitOnLatchUninterruptibly(mAppInjectionLatch, "Injection", operation);
    }

    /**
     * Wait until Application object initialization has completed.
     *
     * @param operation A description of the operation this latch is used for. What you put here
     * will be traced in the perf log for analysis of what's happening at app startup.
     */
    public final void waitUntilAfterInitializationUninterruptibly(final String operation) {
        // This latch is separate from the injection latch, so returning here does not by itself
        // mean the injection latch was released.
        Preconditions.checkArgument(!Strings.isNullOrEmpty(operation), "waitingComponent must not be empty/null");
        waitOnLatchUninterruptibly(mAppInitializationLatch, "Initialization", operation);
    }

    /**
     * Release any local thread waits on the injection CountDownLatch. Should only be called after
     * appInject is complete.
     */
    public final void releaseInjectionLatch() {
        mAppInjectionLatch.countDown();
    }

    /**
     * Release any local thread waits on the initialization CountDownLatch. Should only be called
     * after appInitialize is complete.
     */
    public final void releaseInitializationLatch() {
        mAppInitializationLatch.countDown();
    }

    private static void waitOnLatchUninterruptibly(final CountDownLatch latch, final
        String latchName, final String operation) {
        // The trace name joins the latch and the caller. For example, "Injection" and "MyProvider"
        // give "WaitForAppInjectionUninterruptibly:MyProvider".
        final TraceKey traceKey = Profiler.beginTrace(Profiler.TraceLevel.DEBUG, "WaitForApp%sUninterruptibly:%s", latchName, operation);

        // Keep waiting through interrupts, then restore the interrupted status afterwards.
        boolean interrupted = false;
        try {
            // An interrupt does not end the wait; await is retried until the latch opens. A latch
            // that is never released blocks the caller indefinitely.
            while (true) {
                try {
                    latch.await();
                    break;
                } catch (final InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            // Sets the interrupt status again after the wait so that callers further up can still
            // see the interrupt.
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
        Profiler.endTrace(traceKey);
    }

    /**
     * Uses the initialization-on-demand holder class method to automatically satisfy the
     * requirements for synchronization.
     */
    static final class SingletonHolder {

        /**
         * Built when SingletonHolder is first loaded, which class loading does once and
         * thread-safely.
         */
        private static final AppInitializationTracker INSTANCE = new AppInitializationTracker();

        /**
         * Must have private constructor to prevent instantiation.
         */
        private SingletonHolder() {

        }
    }
}
