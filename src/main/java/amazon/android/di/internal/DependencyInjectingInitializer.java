/*
 * Runs dependency injection for an Application or a content provider on a background task
 * executor, then reports completion through the component's onInitalizationComplete callback.
 * forApplication and forContentProvider each build an initializer tied to the shared
 * AppInitializationTracker. startInjection queues one DependencyInjectingInitializerTask and then
 * calls shutdown on the executor. The Application's task releases the tracker's injection latch
 * and, later, its initialization latch. A content provider's task instead waits on those two
 * tracker stages before injecting and before finishing, so providers are sequenced after the
 * Application.
 */
package amazon.android.di.internal;

import amazon.android.di.AppInitializationTracker;
import amazon.android.di.AsyncDependencyInjectingApplication;
import amazon.android.di.AsyncDependencyInjectingContentProvider;
import amazon.android.di.DependencyInjectorFactory;

import android.content.Context;

import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.Profiler.TraceLevel;
import com.amazon.avod.perf.TraceKey;
import com.amazon.avod.util.InitializationLatch;
import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * A helper class used to manage dependency injection and initialization for Android components such as the Application and Content Providers.
 */
public final class DependencyInjectingInitializer {

    private SingleAsyncTaskExecutor mTaskExecutor;
    /**
     * Counted down once on the background thread, right after this component's injection and
     * post-injection setup finish.
     */
    private CountDownLatch mWaitOnInjection;
    /**
     * Counted down once on the UI thread, after onInitalizationComplete has run in onPostExecute.
     */
    private CountDownLatch mWaitOnInitialization;
    private AppInitializationTracker mAppInitTracker;
    private Context mContext;
    /**
     * True only for the Application; its task releases the tracker's latches, while a false value
     * makes the task wait on them instead.
     */
    private boolean mIsApplication;

    public DependencyInjectingInitializer() {

    }

    /**
     * Creates an initializer with the given tracker, context and task executor.
     */
    private DependencyInjectingInitializer(AppInitializationTracker appInitTracker, Context context, SingleAsyncTaskExecutor taskExecutor, boolean isApplication) {
        // Each latch starts at one, so the single countDown in the task opens it.
        mWaitOnInjection = new CountDownLatch(1);
        mWaitOnInitialization = new CountDownLatch(1);
        mAppInitTracker = Preconditions.checkNotNull(appInitTracker, "appInitTracker");
        mContext = Preconditions.checkNotNull(context, "context");
        mTaskExecutor = Preconditions.checkNotNull(taskExecutor, "taskExecutor");
        mIsApplication = isApplication;
    }

    /**
     * Creates a DependencyInjectingInitializer for Content Provider.
     */
    public static DependencyInjectingInitializer forContentProvider(final AsyncDependencyInjectingContentProvider asyncDependencyInjectingContentProvider) {
        final Class<?> targetOfInjection = asyncDependencyInjectingContentProvider.getClass();

        // The injector is looked up from the provider's context, and the executor is named after
        // the provider's simple class name.
        return new DependencyInjectingInitializer(asyncDependencyInjectingContentProvider.getContext(), new SingleAsyncTaskExecutor(targetOfInjection.getSimpleName()), false);
    }

    /**
     * Creates a DependencyInjectingInitializer for Application.
     */
    public static DependencyInjectingInitializer forApplication(final AsyncDependencyInjectingApplication asyncDependencyInjectingApplication) {
        final Class<?> targetOfInjection = asyncDependencyInjectingApplication.getClass();

        // The Application is itself the Context handed to the injector lookup.
        return new DependencyInjectingInitializer(asyncDependencyInjectingApplication, new SingleAsyncTaskExecutor(targetOfInjection.getSimpleName()), true);
    }

    private DependencyInjectingInitializer(Context context, SingleAsyncTaskExecutor taskExecutor, boolean isApplication) {
        this(AppInitializationTracker.getInstance(), context, taskExecutor, isApplication);
    }

    /**
     * Perform injection and trigger the onInitialization callback
     *
     * @param initializingAndroidComponent Android component to be injected.
     */
    public void startInjection(InitializingAndroidComponent initializingAndroidComponent) {
        final DependencyInjectingInitializerTask injectionTask = new DependencyInjectingInitializerTask(initializingAndroidComponent);
        mTaskExecutor.execute(injectionTask);
        // Shutdown is called right after queuing, so this one injection task is the only work
        // given to the executor.
        mTaskExecutor.shutdown();
    }

    /**
     * Injects members on a background thread for a specified Android component.
     */
    final class DependencyInjectingInitializerTask implements IAsyncTask<Void, Void, InitializingAndroidComponent> {
        private final InitializingAndroidComponent mComponent;
        private final String mComponentName;

        /**
         * Creates a new task to inject the specified Android component and then invoke the onInitializationComplete callback
         *
         * @param component component to initialize in the background thread.
         */
        public DependencyInjectingInitializerTask(InitializingAndroidComponent component) {
            mComponent = component;
            mComponentName = mComponent.getClass().getSimpleName();
        }

        @Override
        public final InitializingAndroidComponent doInBackground() throws InterruptedException {
            final TraceKey traceKey = beginTraceForStep(TraceLevel.INFO, "injectAndInitialize");

            // Blocks uninterruptibly until the tracker reports that application injection is done,
            // so a provider is never injected before the Application.
            if (!mIsApplication) {
                // If application-level dependency injection has not completed, wait until it is released.
                mAppInitTracker.waitUntilAfterInjectionUninterruptibly(mComponentName);
            }

            // Tracks progress under a two-minute limit, longer than the 30-second limit used for
            // activities; the labels name the step in progress if the limit passes.
            final InitializationLatch initializationLatch = new InitializationLatch("DI:" + mComponentName, 2, TimeUnit.MINUTES);
            initializationLatch.start();

            initializationLatch.updateProgress("PreInjectInit");
            mComponent.preInjectionInitializeInBackground();

            initializationLatch.updateProgress("Inject");
            DependencyInjectorFactory.getDependencyInjector(mContext).injectMembers(mComponent);

            initializationLatch.updateProgress("PostInjectInit");
            mComponent.postInjectionInitializeInBackground();

            // Releases the tracker's injection stage before this instance's own latch, so
            // components blocked on the tracker can start their own injection while this task
            // continues.
            if (mIsApplication) {
                mAppInitTracker.releaseInjectionLatch();
            }

            mWaitOnInjection.countDown();

            // The wait ends only after the tracker's initialization stage, which the Application's
            // onPostExecute releases after its own callback.
            if (!mIsApplication) {
                // wait until application level initialization is completed
                initializationLatch.updateProgress("WaitForInitialization");
                mAppInitTracker.waitUntilAfterInitializationUninterruptibly(mComponentName);
            }

            initializationLatch.complete();
            Profiler.endTrace(traceKey);

            // The same component is passed to onPostExecute, which runs on the UI thread according
            // to IAsyncTask.
            return mComponent;
        }

        @Override
        public final void onPostExecute(final InitializingAndroidComponent result) {
            final InitializingAndroidComponent component = result;
            final TraceKey onInitCompleteTraceKey = beginTraceForStep(TraceLevel.INFO, "onInitalizationComplete");

            component.onInitalizationComplete();

            Profiler.endTrace(onInitCompleteTraceKey);

            // Signal the initialization has been completed
            if (mIsApplication) {
                // Releasing after the callback has returned means waiting components resume only
                // once application initialization has fully run.
                mAppInitTracker.releaseInitializationLatch();
            }
            mWaitOnInitialization.countDown();
        }

        private TraceKey beginTraceForStep(final TraceLevel type, final String methodName) {
            return Profiler.beginTrace(type, "DI:initComponent:%s:%s", mComponentName, methodName);
        }
    }
}
