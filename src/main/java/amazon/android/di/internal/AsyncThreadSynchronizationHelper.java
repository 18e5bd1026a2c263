package amazon.android.di.internal;

import amazon.android.di.AppInitializationTracker;
import amazon.android.di.DependencyInjectorFactory;
import amazon.android.di.events.LifecycleEvent;

import android.app.Activity;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.Profiler.TraceLevel;
import com.amazon.avod.perf.TraceKey;
import com.amazon.avod.util.InitializationLatch;
import com.amazon.videoads.android.util.ThreadUtils;
import com.google.common.base.Objects;
import com.google.common.base.Preconditions;

import java.lang.ref.WeakReference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The synchronizer for an {@link Activity} lifecycle event. All lifecycle events go through this class before being invoked to ensure they can safely
 * happen after injection members has completed running on the background thread.<br/>
 * <br/>
 * Once the Activity has completed initialization in the onCreate phase, then onStart/onResume/etc can come at any arbitrary point. Since we consider
 * injection required prior to onCreate we run into a race condition where if one resumes the Activity from the background one should be able to assume
 * the Activity is initialized. But unless a latch is in place to prevent a follow on event from occurring there is no guarantee injection finishes
 * before {@link Activity#onStart} or {@link Activity#onResume} is called by the OS.<br/>
 * <br/>
 * This class manages a dedicated {@link SingleAsyncTaskExecutor} for the desired {@link Activity} allowing us to sequence everything after injection.
 * The injection latch is checked before any event is going to be executed. If the injection has already completed the {@code SingleAsyncTaskExecutor}
 * is shutdown immediately afterwards to release the resources.
 * 
 * @param <T> The type of Activity this synchronization helper maintains
 */
public final class AsyncThreadSynchronizationHelper<T extends Activity & AsyncDependencyInjectingActivityLifecycle> {
    /** Throws if the method calling this one was itself called from a subclass of {@code parentClazz}. */
    public static void throwIfCalledFromChildClass(final Class<?> parentClazz) {
        // Frame 0 is this method, frame 1 is the method that called it, and frame 2 is that
        // method's caller. The check looks at the class in frame 2.
        final StackTraceElement[] elements = new Throwable().getStackTrace();
        // With two or fewer frames there is no caller to inspect, so the check passes without
        // throwing.
        if (elements.length > 2) {
            try {
                final Class<?> potentialChild = Class.forName(elements[2].getClassName());
                // Throws only when the caller's class is a strict subclass of parentClazz. A call
                // made from parentClazz itself is allowed.
                if (parentClazz.isAssignableFrom(potentialChild)
                        && !Objects.equal(potentialChild, parentClazz)) {
                    // The message names the guarded method from frame 1. For example, a guard
                    // inside onResume gives "Can't call super.onResume()".
                    throw new UnsupportedOperationException(String.format(
                            "Can't call super.%s()", elements[1].getMethodName()));
                }
            } catch (final ClassNotFoundException e) {
                // Should not be possible
            }
        }
    }

    /** Task executor used to run the injection operation and sequence any follow on events. */
    private SingleAsyncTaskExecutor mEventExecutor;
    /** Latch to wait on the injection task. */
    private CountDownLatch mDependenciesInitializing;
    /** Flag on whether injection has completed for the Activity. */
    private AtomicBoolean mHasInjectionCompleted;
    /** Tracks when Application has been injected and initialized. */
    private AppInitializationTracker mAppInitTracker;

    /** Prevent default constructor */
    @SuppressWarnings("unused")
    private AsyncThreadSynchronizationHelper() {
        // do nothing
    }

    /**
     * Creates a helper using the given executor and application initialization tracker.
     * 
     * @param eventExecutor The task executor to use for tracking the Activity lifecycle events.
     * @param appInitTracker The application initialization tracker to sequence the Activity after.
     */
    private AsyncThreadSynchronizationHelper(final SingleAsyncTaskExecutor eventExecutor, final AppInitializationTracker appInitTracker) {
        // Count of 1: InjectTask.onPostExecute counts it down once, when injection has finished
        // and the activity is not finishing. Every WaitOnInjectionAsyncTask blocks on it.
        mDependenciesInitializing = new CountDownLatch(1);
        // Only onInjectionComplete sets this. InjectTask counts down the latch but leaves this
        // flag to the caller, so queue() keeps using the executor until the flag is set.
        mHasInjectionCompleted = new AtomicBoolean(false);
        mEventExecutor = Preconditions.checkNotNull(eventExecutor, "eventExecutor");
        mAppInitTracker = Preconditions.checkNotNull(appInitTracker, "appInitTracker");
    }

    /**
     * @param targetOfInjection The type of Activity this synchronization helper will be maintaining.
     */
    private AsyncThreadSynchronizationHelper(final T targetOfInjection) {
        // The executor is named after the activity's simple class name, for example
        // "MainActivity".
        this(new SingleAsyncTaskExecutor(targetOfInjection.getClass().getSimpleName()), AppInitializationTracker.getInstance());
    }

    /**
     * Creates an {@link AsyncThreadSynchronizationHelper} which can be used to synchronize lifecycle events of the supplied {@link Activity} after
     * injection.
     * 
     * @param targetOfInjection The type of Activity this synchronization helper will be maintaining.
     * @return An {@link AsyncThreadSynchronizationHelper} which can be used to synchronize lifecycle events. This helper will only work for the
     *         supplied activity.
     */
    public static <T extends Activity & AsyncDependencyInjectingActivityLifecycle>
            AsyncThreadSynchronizationHelper<T> from(final T targetOfInjection) {
        // Each call builds a separate helper with its own executor, latch and flag. A helper must
        // serve exactly one activity instance.
        return new AsyncThreadSynchronizationHelper<T>(targetOfInjection);
    }

    /** Signals the Activity is ready for any methods to safely access injected results for the remainder of its lifetime. */
    public void onInjectionComplete() {
        mHasInjectionCompleted.set(true);
    }

    /**
     * Starts the operation to inject the supplied Activity in the background thread. The follow up initialization will be executed via the sequencer
     * before the supplied {@link LifecycleEvent#invoke(Activity)} is called. This does not accept follow up {@link LifecycleEvent} since they should
     * just be queued after this call.
     * 
     * @param activity The Activity to be injected.
     * @param onCompleteEvent The event to be invoked upon successful injection of the activity.
     */
    public void startInjectionAndQueue(final T activity, final LifecycleEvent onCompleteEvent) {
        // Must be called on the UI thread, and before any queue() call, so the injection task is
        // the first task on the executor and later events sequence after it.
        ThreadUtils.assertOnUiThread();

        final InjectTask<T> injectionTask = new InjectTask<T>(activity, onCompleteEvent, this, mAppInitTracker);
        mEventExecutor.execute(injectionTask);
    }

    /**
     * Queues a {@link LifecycleEvent} to be invoked safely once injection has completed. Note: If injection has completed and there are no
     * {@link LifecycleEvent} being executed then this method will immediately invoke this event and close the {@link SingleAsyncTaskExecutor}.
     * 
     * @param activity The Activity to be initialized.
     * @param eventToInvoke The event to be invoked upon successful injection of the activity or if injection has completed prior to this call the
     *            event will be invoked immediately.
     */
    public void queue(final T activity, final LifecycleEvent eventToInvoke) {
        ThreadUtils.assertOnUiThread();

        // Fast path: once injection is flagged complete and no task is pending, the executor is no
        // longer needed. It is shut down and the event runs synchronously on the UI thread.
        if (mHasInjectionCompleted.get() && !mEventExecutor.isWorkPending()) {
            // Shutdown immediately and then invoke the event.
            mEventExecutor.shutdown();
            eventToInvoke.invoke(activity);
        } else if (!mEventExecutor.isShutdown()) {
            final WaitOnInjectionAsyncTask<T> waitOnInjectionTask =
                    new WaitOnInjectionAsyncTask<T>(activity, mDependenciesInitializing, eventToInvoke);
            mEventExecutor.execute(waitOnInjectionTask);
        }
        // If the executor is already shutdown then no need to queue anything extra
    }

    /**
     * @return Returns whether injection has completed and is safe to perform a direct invocation without queueing the event.
     */
    public boolean isInjectionComplete() {
        // Reflects only onInjectionComplete, not whether the injection latch has been counted
        // down.
        return mHasInjectionCompleted.get();
    }

    /** Signals the underlying thread to shutdown. */
    public void shutdown() {
        mEventExecutor.shutdown();
    }

    /** Tells the underlying thread to shutdown as soon as possible. */
    public void shutdownNow() {
        mEventExecutor.shutdownNow();
    }

    /**
     * Injects members on a background thread for a specified activity.
     */
    static final class InjectTask<T extends Activity & AsyncDependencyInjectingActivityLifecycle> implements IAsyncTask<Void, Void, Void> {
        /**
         * A weak reference, so a queued or running task does not keep a destroyed activity alive.
         * If the activity has been collected, the task does nothing.
         */
        private final WeakReference<T> mActivity;
        private final AsyncThreadSynchronizationHelper<T> mSynchronizationHelper;
        private final LifecycleEvent mEventToInvoke;
        private final String mComponentName;
        private final AppInitializationTracker mAppInitTracker;

        /**
         * Creates a new task to inject the specified Activity and then invoke the {@link LifecycleEvent} supplied
         * 
         * @param activity the Activity to initialize in the background thread.
         * @param eventToInvoke the {@link LifecycleEvent} to be invoked after injection has completed.
         * @param synchronizationHelper the synchronization tool that owns this task and must be updated after injection completes.
         * @param appInitTracker the application initialization tracker to sequence this task after before proceeding.
         */
        public InjectTask(final T activity, final LifecycleEvent eventToInvoke,
                          final AsyncThreadSynchronizationHelper<T> synchronizationHelper,
                          final AppInitializationTracker appInitTracker) {
            mActivity = new WeakReference<T>(activity);
            mSynchronizationHelper = synchronizationHelper;
            mEventToInvoke = eventToInvoke;
            mAppInitTracker = appInitTracker;
            mComponentName = activity.getClass().getSimpleName();
        }

        @Override
        public final Void doInBackground() throws InterruptedException {
            // If the activity was collected before this task ran, all steps are skipped and
            // onPostExecute also does nothing.
            final Activity activity = mActivity.get();
            if (null != activity) {
                final TraceKey traceKey = beginTraceForStep(TraceLevel.INFO, "initializeActivity");

                // Track the initialization progress
                final InitializationLatch initializationLatch = new InitializationLatch("DI:" + mComponentName, 30, TimeUnit.SECONDS);
                // The latch is labelled "DI:" plus the component name, for example
                // "DI:MainActivity", with a 30-second bound. Each updateProgress call records the
                // step that was reached.
                initializationLatch.start();

                // Wait until Application-level dependency injection has released this latch, then do the calls to initialize specific to the activity.
                initializationLatch.updateProgress("WaitForAppInjection");
                // Activity work starts only after application-level injection. It then runs in a
                // fixed order: pre-inject, inject, post-inject, register features.
                mAppInitTracker.waitUntilAfterInjectionUninterruptibly(mComponentName);

                initializationLatch.updateProgress("PreInjectInit");
                ((AsyncDependencyInjectingActivityLifecycle) activity).preInjectionInitializeInBackground();

                initializationLatch.updateProgress("Inject");
                DependencyInjectorFactory.getDependencyInjector(activity).injectMembers(activity);

                initializationLatch.updateProgress("PostInjectInit");
                ((AsyncDependencyInjectingActivityLifecycle) activity).postInjectionInitializeInBackground();

                initializationLatch.updateProgress("RegisterFeatures");
                ((AsyncDependencyInjectingActivityLifecycle) activity).registerFeatures();

                // Wait until application initialization has completed before releasing the latch for the activity.
                initializationLatch.updateProgress("WaitForInitialization");
                // The activity is reported done only after application initialization has also
                // finished, so follow-on events never run against a partly initialized
                // application.
                mAppInitTracker.waitUntilAfterInitializationUninterruptibly(mComponentName);

                initializationLatch.complete();

                Profiler.endTrace(traceKey);
            }

            return null;
        }

        @Override
        public final void onPostExecute(final Void result) {
            final TraceKey onInitCompleteTraceKey = beginTraceForStep(TraceLevel.INFO, "onInitializationComplete");
            final T activity = mActivity.get();

            if (null != activity) {
                // A finishing activity gets no follow-on events. The executor is stopped, the
                // injection latch is never counted down, and the completion event is not invoked.
                if (activity.isFinishing()) {
                    // Shutdown the synchronization helper since finishing...no need to continue executing additional events.
                    mSynchronizationHelper.shutdownNow();
                } else {
                    // Signal the helper injection has completed prior to triggering the follow up event to ensure it is safe to execute.
                    mSynchronizationHelper.mDependenciesInitializing.countDown();

                    // now invoke the post inject event
                    mEventToInvoke.invoke(activity);
                }
            }

            Profiler.endTrace(onInitCompleteTraceKey);
        }

        private TraceKey beginTraceForStep(final TraceLevel type, final String methodName) {
            // Trace name example: "DI:initActivity:MainActivity:initializeActivity".
            return Profiler.beginTrace(type, "DI:initActivity:%s:%s", mComponentName, methodName);
        }
    }

    /**
     * Performs a wait on the underlying injection of the supplied Activity on a background thread. This will prevent the follow up event from being
     * invoked until the injection task has completed.
     */
    static final class WaitOnInjectionAsyncTask<T extends Activity & AsyncDependencyInjectingActivityLifecycle> implements IAsyncTask<Void, Void, Void> {
        /**
         * Weak reference for the same reason as in InjectTask.
         */
        private final WeakReference<T> mActivity;
        private final CountDownLatch mOnInjectionLatch;
        private final LifecycleEvent mOnPostExecute;

        /**
         * Constructs a new async task to await on the injection task for the specified {@link Activity}.
         * 
         * @param activity The Activity to initialize in the background thread.
         * @param onInjectionLatch The latch to trigger the follow up lifecycle event for the desired {@link Activity}.
         * @param onPostExecute The by passed {@link LifecycleEvent} to be executed once the latch counts down.
         */
        public WaitOnInjectionAsyncTask(final T activity, final CountDownLatch onInjectionLatch,
                                        final LifecycleEvent onPostExecute) {
            mActivity = new WeakReference<T>(activity);
            mOnPostExecute = onPostExecute;
            mOnInjectionLatch = onInjectionLatch;
        }

        @Override
        public final Void doInBackground() throws InterruptedException {
            // Blocks this executor thread until injection counts the latch down. Events queued
            // after this one wait behind it.
            mOnInjectionLatch.await();
            return null;
        }

        @Override
        public final void onPostExecute(final Void result) {
            // If the activity was collected while waiting, the event is dropped.
            final T activity = mActivity.get();
            if (null != activity) {
                mOnPostExecute.invoke(activity);
            }
        }
    }
}
