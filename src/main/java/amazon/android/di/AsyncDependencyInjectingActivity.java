/*
 * Android Activity base that splits each lifecycle callback into two stages. On the main thread a
 * callback calls the platform method, notifies the before-inject listener dispatcher, then hands
 * the injection queue helper a matching event object. The *AfterInject methods send the same event
 * types to the feature manager. onCreate starts injection, and onCreateAfterInject reports it
 * complete. onConfigurationChanged and onBackPressed choose their hook by that completion flag.
 * The resource tracker is created in onCreate and shut down either by onDestroyAfterInject or,
 * when injection never completed, by onDestroy.
 */
package amazon.android.di;

import amazon.android.di.activity.ActivityLifecycleListener;
import amazon.android.di.events.OnActivityResult;
import amazon.android.di.events.OnConfigurationChanged;
import amazon.android.di.events.OnCreate;
import amazon.android.di.events.OnDestroy;
import amazon.android.di.events.OnNewIntent;
import amazon.android.di.events.OnPause;
import amazon.android.di.events.OnPostCreate;
import amazon.android.di.events.OnRestart;
import amazon.android.di.events.OnRestoreInstanceState;
import amazon.android.di.events.OnResume;
import amazon.android.di.events.OnSaveInstanceState;
import amazon.android.di.events.OnStart;
import amazon.android.di.events.OnStop;
import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;
import amazon.android.di.internal.AsyncThreadSynchronizationHelper;
import amazon.android.di.internal.FeatureManager;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.amazon.avod.lifetime.ResourceScopeTracker;
import com.amazon.avod.perf.Profiler;
import com.amazon.avod.perf.TraceKey;
import com.amazon.avod.threading.Watchdog;
import com.amazon.videoads.android.util.ThreadUtils;
import com.google.common.base.Preconditions;

/**
 * An Activity that enables dependency injection of itself and dependencies.
 */
public abstract class AsyncDependencyInjectingActivity extends Activity implements AsyncDependencyInjectingActivityLifecycle {
    /**
     * One-way flag: only setToFinishEarly sets it, nothing here clears it, and isFinishingEarly
     * reports it.
     */
    private boolean mIsFinishingEarly = false;
    /**
     * getClass() returns the runtime subclass, so trace names use the concrete activity's name,
     * e.g. "MyActivity:onCreate" rather than the base class name.
     */
    private final String mComponentName = getClass().getSimpleName();
    /**
     * Built from this activity in the default constructor; every lifecycle callback passes it the
     * activity and an event object.
     */
    private final AsyncThreadSynchronizationHelper<AsyncDependencyInjectingActivity> mInjectionQueue;
    private final ActivityLifecycleListener mLifecycleDispatcher;
    private final FeatureManager mFeatureManager;
    /**
     * Stays null until onCreate runs, which is why acquireResource and releaseResource check it
     * before use.
     */
    ResourceScopeTracker mResourceTracker;

    /**
     * No-argument constructor, the form the platform uses to instantiate activities; it builds its
     * own queue helper, listener dispatcher and feature manager.
     */
    public AsyncDependencyInjectingActivity() {
        mInjectionQueue = AsyncThreadSynchronizationHelper.from(this);
        mLifecycleDispatcher = new ActivityLifecycleListener();
        mFeatureManager = new FeatureManager();
    }
    
    /**
     * Allows the collaborators to be supplied manually, e.g. for test purposes.
     */
    AsyncDependencyInjectingActivity(final AsyncThreadSynchronizationHelper<AsyncDependencyInjectingActivity> injectionQueue, 
            final ActivityLifecycleListener lifecycleDispatcher, final FeatureManager featureManager) {
        // Stores the supplied collaborators as given, so any of them can be replaced in a test.
        mInjectionQueue = injectionQueue;
        mLifecycleDispatcher = lifecycleDispatcher;
        mFeatureManager = featureManager;
    }
   
    /**
     * Subclasses can register an {@link ActivityLifecycleListener} to get lifecycle callbacks
     * on the main thread before the corresponding events are queued for post-injection handling.
     */
    public void registerBeforeInjectLifecycleListener(final ActivityLifecycleListener beforeInjectListener)  {
        mLifecycleDispatcher.register(beforeInjectListener);
    }
    
    public void unregisterBeforeInjectLifecycleListener(final ActivityLifecycleListener beforeInjectListener) {
        mLifecycleDispatcher.unregister(beforeInjectListener);
    }
    
    /**
     * Subclasses can override {@link #registerFeatures()} to call this method for static registration or
     * dynamically depending on feature enablement at runtime.
     */
    public void register(final Object listener) {
        // Adds a listener to the feature manager, the object that every *AfterInject method sends
        // its event to.
        mFeatureManager.register(listener);
    }
    
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The trace starts before super.onCreate and ends in finally, so it covers the whole
        // callback even when a step throws.
        TraceKey traceKey = beginTraceForLifecycleEvent("onCreate");
        try {
            super.onCreate(savedInstanceState);
            // Created right after super.onCreate and before onBeforeInject, so a subclass can
            // already call acquireResource from onBeforeInject.
            mResourceTracker = new ResourceScopeTracker(this);
            Watchdog.onActivityCreation();
        
            // Order matters: the subclass hook runs first, then the registered listeners, and only
            // then does injection start with an OnCreate event carrying the same saved state.
            onBeforeInject(savedInstanceState);
            mLifecycleDispatcher.onCreate(this, savedInstanceState);
            mInjectionQueue.startInjectionAndQueue(this, new OnCreate(this, savedInstanceState));
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    /**
     * Runs in the background before injection; must not be called from the UI thread.
     */
    @Override
    public void preInjectionInitializeInBackground() { 
        // The base version only asserts that it is off the UI thread and does no other work.
        ThreadUtils.assertNotOnUiThread();
    }
    
    /**
     * Runs in the background after injection; must not be called from the UI thread.
     */
    @Override
    public void postInjectionInitializeInBackground() {
        ThreadUtils.assertNotOnUiThread();
    }
    
    /**
     * Register via {@link #register(Object)} all your features.
     */
    @Override
    public void registerFeatures() {
        // Clearing first means a repeated call starts from an empty set and then registers the
        // activity itself as a feature listener.
        mFeatureManager.clear();
        register(this);
    }
    
    
    /**
     * Occurs on the main thread immediately before injection is initiated.
     */
    protected void onBeforeInject(final Bundle savedInstanceState) { 
    }
    
    /**
     * Called from {@link #onDestroy()} before the injection task queue is shut down.
     */
    protected void onCleanup() { 
    }
    
    @Override
    protected final void onPostCreate(Bundle savedInstanceState) {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        super.onPostCreate(savedInstanceState);
        mLifecycleDispatcher.onPostCreate(this, savedInstanceState);
        // The platform call and the listeners run right away, while the OnPostCreate event goes to
        // the queue helper like every other lifecycle event.
        mInjectionQueue.queue(this, new OnPostCreate(savedInstanceState));
    }
    
    /**
     * Do not override.
     */
    @Override
    protected final void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        super.onActivityResult(requestCode, resultCode, data);
        mLifecycleDispatcher.onActivityResult(this, requestCode, resultCode, data);
        mInjectionQueue.queue(this, new OnActivityResult(requestCode, resultCode, data));
    }

    /**
     * Unlike onStart and onStop, this method is not final, so a subclass can override it.
     */
    @Override
    public void onRestart() {
        TraceKey traceKey = beginTraceForLifecycleEvent("onRestart");
        try {
            super.onRestart();
            mLifecycleDispatcher.onRestart(this);
            mInjectionQueue.queue(this, new OnRestart());
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    /**
     * Don't override, override {@link #onResumeAfterInject()}
     */
    @Override
    protected void onResume() {
        TraceKey traceKey = beginTraceForLifecycleEvent("onResume");
        try {
            super.onResume();
            mLifecycleDispatcher.onResume(this);
            mInjectionQueue.queue(this, new OnResume());
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    @Override
    protected final void onStart() {
        TraceKey traceKey = beginTraceForLifecycleEvent("onStart");
        try {
            super.onStart();
            mLifecycleDispatcher.onStart(this);
            mInjectionQueue.queue(this, new OnStart());
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    /**
     * Don't override, override {@link #onPauseAfterInject()}
     */
    @Override
    protected void onPause() {
        // Same pattern as onResume: trace, platform call, listeners, then an OnPause event handed
        // to the queue helper.
        TraceKey traceKey = beginTraceForLifecycleEvent("onPause");
        try {
            super.onPause();
            mLifecycleDispatcher.onPause(this);
            mInjectionQueue.queue(this, new OnPause());
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    @Override
    protected final void onStop() {
        TraceKey traceKey = beginTraceForLifecycleEvent("onStop");
        try {
            super.onStop();
            mLifecycleDispatcher.onStop(this);
            mInjectionQueue.queue(this, new OnStop());
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    /**
     * Do not override this, override {@link #onDestroyAfterInject()}
     */
    @Override
    protected void onDestroy() {
        TraceKey traceKey = beginTraceForLifecycleEvent("onDestroy");
        try {
            // Order: platform destroy, subclass cleanup, listeners, then OnDestroy is queued
            // before shutdown() so it is the last event handed to the queue.
            super.onDestroy();
            onCleanup();
            mLifecycleDispatcher.onDestroy(this);
            mInjectionQueue.queue(this, new OnDestroy());
            mInjectionQueue.shutdown();
            // The tracker is normally shut down in onDestroyAfterInject; this branch covers the
            // case where the completion flag never became true.
            if(!mInjectionQueue.isInjectionComplete()) {
                // injection never completed, so release the tracked resources here
                mResourceTracker.shutdown();
            }
        } finally {
            Profiler.endTrace(traceKey);
        }
    }
    
    @Override
    protected void finalize() throws Throwable {
        try {
            // The finally block makes super.finalize() run even if shutdownNow throws.
            mInjectionQueue.shutdownNow();
        } finally {
            super.finalize();
        }
    }

    @Override
    protected final void onNewIntent(Intent intent) {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        super.onNewIntent(intent);
        mLifecycleDispatcher.onNewIntent(this, intent);
        mInjectionQueue.queue(this, new OnNewIntent(intent));
    }
    
    @Override
    protected final void onRestoreInstanceState(Bundle savedInstanceState) {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        super.onRestoreInstanceState(savedInstanceState);
        mLifecycleDispatcher.onRestoreInstanceState(this, savedInstanceState);
        mInjectionQueue.queue(this, new OnRestoreInstanceState(savedInstanceState));
    }

    @Override
    protected final void onSaveInstanceState(Bundle outState) {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        super.onSaveInstanceState(outState);
        mLifecycleDispatcher.onSaveInstanceState(this, outState);
        mInjectionQueue.queue(this, new OnSaveInstanceState(outState));
    }
  
    /**
     * Initialize window layouts and views.
     *  
     * This is only called if the injection is performed successfully.
     */
    @Override
    public void onCreateAfterInject(final Bundle savedInstanceState) {
        // Features handle OnCreate first; onInjectionComplete is called only afterwards, so the
        // completion flag that gates configuration changes and back presses is not set until then.
        mFeatureManager.invoke(new OnCreate(this, savedInstanceState));
        mInjectionQueue.onInjectionComplete();
    }
    
    @Override
    public void onPostCreateAfterInject(final Bundle savedInstanceState) {
        mFeatureManager.invoke(new OnPostCreate(savedInstanceState));
    }
    
    @Override
    public void onRestartAfterInject() {
        mFeatureManager.invoke(new OnRestart());
    }
    
    @Override
    public void onStartAfterInject() {
        mFeatureManager.invoke(new OnStart());
    }
    
    /**
     * Override this instead of {@link #onResume()}
     */
    @Override
    public void onResumeAfterInject() {
        mFeatureManager.invoke(new OnResume());
    }
    
    /**
     * Override this instead of {@link #onPause()}
     */
    @Override
    public void onPauseAfterInject() {
        mFeatureManager.invoke(new OnPause());
    }
    
    @Override
    public void onStopAfterInject() {
        mFeatureManager.invoke(new OnStop());
    }
    
    /**
     * In addition to overriding this instead of {@link #onDestroy()}, beware that the injection
     * queue is torn down and will not run any tasks in the background.  
     */
    @Override
    public void onDestroyAfterInject() {
        mFeatureManager.invoke(new OnDestroy());
        // Features see OnDestroy before the tracker is shut down, so they can still release
        // resources through it.
        mResourceTracker.shutdown();
    }
   
    @Override
    public void onActivityResultAfterInject(final int requestCode, final int resultCode, final Intent data) {
        mFeatureManager.invoke(new OnActivityResult(requestCode, resultCode, data));
    }
    
    @Override
    public void onNewIntentAfterInject(final Intent intent) {
        mFeatureManager.invoke(new OnNewIntent(intent));
    }
    
    @Override
    public void onRestoreInstanceStateAfterInject(final Bundle savedInstanceState) {
        mFeatureManager.invoke(new OnRestoreInstanceState(savedInstanceState));
    }

    @Override
    public void onSaveInstanceStateAfterInject(final Bundle outState) {
        mFeatureManager.invoke(new OnSaveInstanceState(outState));
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        // Before completion, features get no OnConfigurationChanged event and only the
        // before-inject hook runs. Both hooks default to the platform handler.
        if(mInjectionQueue.isInjectionComplete()) {
            mFeatureManager.invoke(new OnConfigurationChanged(newConfig));
            onConfigurationChangedAfterInject(newConfig);
        } else {
            onConfigurationChangedBeforeInject(newConfig);
        }
    }
    
    /**
     * Override this instead of {@link #onConfigurationChanged(Configuration)}
     */
    @Override
    public void onConfigurationChangedAfterInject(final Configuration newConfig) {
        // The platform handler is reached only through this hook or the before-inject hook,
        // because onConfigurationChanged never calls super itself.
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Override this to specify behavior before injection is complete.
     * 
     * Consider whether to use {@link #finish()}, or allow the user to continue for some reason.
     */
    public void onConfigurationChangedBeforeInject(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
    
    @SuppressWarnings("deprecation")
    @Override
    public final void onBackPressed() {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingActivity.class);
        // Same gate as configuration changes: the after-inject hook once the completion flag is
        // set, otherwise the before-inject hook. Both default to the platform back behavior.
        if(mInjectionQueue.isInjectionComplete()) {
            onBackPressedAfterInject();
        } else {
            onBackPressedBeforeInject();
        }
    }
    
    /**
     * Override this instead of {@link #onBackPressed()}
     */
    @SuppressWarnings("deprecation")
    public void onBackPressedAfterInject() {
        super.onBackPressed();
    }
    
    /**
     * Override this to specify behavior before injection is complete.
     * 
     * Consider whether to use {@link #finish()}, or allow the user to continue for some reason.
     */
    public void onBackPressedBeforeInject() {
        super.onBackPressed();
    }
    
    private TraceKey beginTraceForLifecycleEvent(final String lifecycleEventName) {
        // Formats the trace name as component and event joined by a colon, e.g. "MyActivity" and
        // "onStop" give "MyActivity:onStop", traced at CRITICAL level.
        return Profiler.beginTrace(Profiler.TraceLevel.CRITICAL,
                "%s:%s", mComponentName, lifecycleEventName);
    }
    
    public void acquireResource(final Object resource) {
        // A null resource fails Guava's checkNotNull with NullPointerException. A call made before
        // onCreate, such as from a constructor, fails checkState with IllegalStateException.
        Preconditions.checkNotNull(resource, "resource");
        Preconditions.checkState(mResourceTracker != null, "Resources cannot be acquired before the start of onCreate for an activity (%s)", this);
        mResourceTracker.acquire(resource);
    }
    
    public void releaseResource(final Object resource) {
        // Same preconditions as acquireResource: a non-null resource, and a tracker that exists
        // only once onCreate has started.
        Preconditions.checkNotNull(resource, "resource");
        Preconditions.checkState(mResourceTracker != null, "Resources cannot be released before the start of onCreate for an activity (%s)", this);
        mResourceTracker.release(resource);
    }

    @Override
    public boolean isFinishingEarly() {
        return mIsFinishingEarly;
    }

    @Override
    public void setToFinishEarly() {
        mIsFinishingEarly = true;
    }
    
}
