package com.amazon.avod.util;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.amazon.avod.threading.Watchdog;
import com.google.common.base.Optional;
import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Uses a {@link Watchdog} to watch an initialization against the given timeout
 * (according to the passed timeunit and long).
 */
public final class InitializationLatch {
    /**
     * Represents the current state of an initialization operation.
     */
    enum State {
        /**
         * Initialization has not started
         */
        NotInitialized,

        /**
         * Initialization is running
         */
        Initializing,

        /**
         * Initialization has completed
         */
        Initialized
    }
    
    /**
     * The promise used to set a watch on the initialization.
     */
    static final class InitializationLatchPromise extends Watchdog.Promise {
        /**
         * The latch to watch
         */
        private final InitializationLatch mLatch;

        /**
         * Constructor
         * 
         * @param latch The latch to watch.  Must be non-null
         */
        InitializationLatchPromise(final InitializationLatch latch) {
            // The latch is dereferenced here, so a null latch throws NullPointerException before
            // the checkNotNull below runs.
            super(latch, latch.mTimeout, latch.mTimeoutUnits);
            mLatch = Preconditions.checkNotNull(latch, "latch");
            // start switches the state before it builds this promise, so this check only rejects a
            // watch set up before start.
            Preconditions.checkState(mLatch.mInitializationState.get() != State.NotInitialized,
                    "You must start initialization of the latch before you " +
                        "watch it or watch may throw false positives");
        }
        
        @Override
        public boolean isFulfilled() {
            // The watchdog treats the promise as kept once complete has moved the state to
            // Initialized.
            return mLatch.isInitialized();
        }
    }
    
    /**
     * The holder class defers creating the shared watchdog until the first latch built with the
     * shared constructor loads it.
     */
    static final class WatchdogHolder {
        /**
         * The shared watchdog used by latches created without their own.
         */
        private static final Watchdog WATCHDOG = new Watchdog();
        
        /**
         * Hidden constructor.
         */
        private WatchdogHolder() { }
    }
    
    /**
     * The object being initialized
     */
    private final Object mComponent;
    
    /**
     * The timeout unit and duration for the latch
     */
    private final TimeUnit mTimeoutUnits;
    private final long mTimeout;
    
    /**
     * The watchdog being used to guard the initialization 
     */
    private final Watchdog mWatchdog;
    
    /**
     * The current state of the initialization
     */
    private final AtomicReference<State> mInitializationState = new AtomicReference<State>(State.NotInitialized);

    /**
     * Latch that is fulfilled when initialization is complete
     */
    private final CountDownLatch mInitializationLatch = new CountDownLatch(1);

    /**
     * The initialization promise that is set when start is invoked
     */
    private Watchdog.Promise mInitializationPromise;
    
    /**
     * The thread id of the thread initialization is running on.
     */
    private volatile long mInitializationThreadId;

    /**
     * The progress of the initialization
     */
    private volatile Optional<String> mProgress = Optional.absent();
    
    /**
     * The initialization trace key created when the latch is started
     */
    private TraceKey mInitializeKey = null;
    
    /**
     * The progress trace key if one has been set.
     */
    private TraceKey mProgressKey = null;
    
    /**
     * Constructor to use the shared {@link Watchdog}
     * 
     * @param component The object being initialized.  Used only for debugging purposes.
     * @param timeout The initialization timeout
     * @param timeoutUnits The units of the initialization timeout
     */
    public InitializationLatch(final Object component, final long timeout, final TimeUnit timeoutUnits) {
        this(component, timeout, timeoutUnits, WatchdogHolder.WATCHDOG);
    }

    /**
     * Constructor used when all inputs are passed in.
     *  
     * @param component The object being initialized.  Used only for debugging purposes.
     * @param timeout The initialization timeout
     * @param timeoutUnits The units of the initialization timeout
     * @param watchdog the watchdog used to guard the initialization
     */
    private InitializationLatch(final Object component, final long timeout, final TimeUnit timeoutUnits, final Watchdog watchdog) {
        mComponent = Preconditions.checkNotNull(component, "component");
        mTimeoutUnits = Preconditions.checkNotNull(timeoutUnits, "timeoutUnits");
        // A timeout of zero is accepted; only negative values are rejected.
        Preconditions.checkArgument(timeout >= 0, "timeout < 0 (%s)", timeout);
        mTimeout = timeout;
        mWatchdog = Preconditions.checkNotNull(watchdog, "watchdog");
    }

    /**
     * Starts initialization.  This method must be invoked before complete, updateProgress.
     * This method must be invoked on the thread that all other calls will be done from.  
     * 
     * If the initialization process throws an exception, you need to catch and still call #complete().
     */
    public void start() {
        // compareAndSet lets start succeed only once per latch; a second call, even after
        // complete, fails the check below.
        final boolean wasStateTransitionSuccessful = 
                mInitializationState.compareAndSet(State.NotInitialized, State.Initializing);
        
        // Must be done at the same time as the state transition.
        // More importantly, must be done after the state transition
        mInitializationThreadId =  Thread.currentThread().getId();
        Preconditions.checkState(wasStateTransitionSuccessful, 
                String.format("Initialization of %s cannot be started from %s state", 
                        mComponent, mInitializationState.get()));
        
        DLog.logf("Entered initialize for %s", mComponent);
        mInitializeKey = Profiler.beginTrace(Profiler.TraceLevel.INFO, "%s:Initialization", mComponent);

        // The promise is built only after the state transition, which its constructor requires.
        mInitializationPromise = new InitializationLatchPromise(this);
        mWatchdog.watch(mInitializationPromise);
    }
    
    /**
     * Completes an already started initialization.  This method must only be
     * invoked after {@link #start()} has previously been invoked, or the method
     * fails.
     * 
     * Must be invoked on the thread that all other operations must be done from.
     */
    public void complete() {
        // The thread check runs before the state change, so a call from the wrong thread leaves
        // the state untouched.
        checkInitializationThread("complete");
        Preconditions.checkState(
                mInitializationState.compareAndSet(State.Initializing, State.Initialized), 
                String.format("Initialization of %s cannot be completed from %s state", 
                        mComponent, mInitializationState.get()));
        DLog.logf("Completed initialize for %s", mComponent);
        
        // The inner progress trace is ended before the outer initialization trace, so the spans
        // close in nesting order.
        Profiler.endTrace(mProgressKey);
        Profiler.endTrace(mInitializeKey);
        
        // Clearing progress makes toString report just the component once initialization is done.
        mProgress = Optional.absent();
        mInitializationLatch.countDown();
    }
    
    /**
     * Updates the progress of the initialization and "pets the dog"
     * @param currentProgress the current progress to log and report
     */
    public void updateProgress(final String currentProgress) {
        Preconditions.checkNotNull(currentProgress, "currentProgress");
        checkInitializationThread("updateProgress");
        Preconditions.checkState(mInitializationState.get() == State.Initializing,
                "Can only update progress while in initialization is running " +
                    "(between start and complete");
        
        // The previous step's trace is closed before a new one opens, so each progress step is its
        // own span.
        Profiler.endTrace(mProgressKey);

        mProgressKey =  Profiler.beginTrace(
                  Profiler.TraceLevel.DEBUG, 
                  "%s:Initialization:%s", 
                  mComponent, 
                  currentProgress);
        
        mProgress = Optional.of(currentProgress);
        // This reuses the same promise handed to watch in start.
        mWatchdog.update(mInitializationPromise);
    }

    /**
     * @param methodName The name of the operation, only used for debugging purposes.
     */
    private void checkInitializationThread(final String methodName) {
        Preconditions.checkNotNull(methodName, "methodName");
        final long currentThreadId = Thread.currentThread().getId();
        // Before start runs, the stored id is still 0, so complete or updateProgress called too
        // early fails here instead of at the state check.
        Preconditions.checkState(mInitializationThreadId == currentThreadId,
                "%s: %s must be invoked on thread %s must be invoked the same thread as start (%s)",
                mComponent, methodName, currentThreadId, mInitializationThreadId);
    }

    /**
     * @return true if initialization is complete, false otherwise.
     */
    public boolean isInitialized() {
        // This reads only the atomic state, so any thread may call it.
        return mInitializationState.get() == State.Initialized;
    }
    
    @Override
    public String toString() {
        // Reading the volatile field once means isPresent and get see the same value.
        final Optional<String> progress = mProgress;
        return progress.isPresent() 
                ? String.format("%s:%s", mComponent.toString(), progress.get())
                : mComponent.toString();
    }
}
