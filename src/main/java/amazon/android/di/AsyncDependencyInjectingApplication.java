package amazon.android.di;

import amazon.android.di.internal.AsyncThreadSynchronizationHelper;
import amazon.android.di.internal.DependencyInjectingInitializer;
import amazon.android.di.internal.InitializingAndroidComponent;

import android.app.Application;

import com.amazon.avod.util.DLog;
import com.google.common.base.Preconditions;

/**
 * A base Application that performs background injection and handles the application 
 * callbacks.
 * <br/><br/>  
 * After injection is complete, the {@link #onCreateAfterInject()} method is invoked, at which point your
 * application can start background services.
 */
public class AsyncDependencyInjectingApplication extends Application implements InitializingAndroidComponent {
    private final DependencyInjectingInitializer mInitializer;
    
    public AsyncDependencyInjectingApplication() {
        mInitializer = DependencyInjectingInitializer.forApplication(this);
    }
    
    /**
     * Allows the initializer to be supplied manually.
     */
    public AsyncDependencyInjectingApplication(final DependencyInjectingInitializer initializer) {
        mInitializer = initializer;
    }
    
    /**
     * Do not override this method.
     */
    @Override
    public final void onCreate() {
        AsyncThreadSynchronizationHelper.throwIfCalledFromChildClass(AsyncDependencyInjectingApplication.class);
        // Runs synchronously on the main thread before injection starts, so no injected fields may
        // be used here.
        onBeforeInject(); // not injected, so it can do bootstrapping work
        // Returns without waiting; the rest of the setup continues through the background hooks
        // and onInitalizationComplete.
        mInitializer.startInjection(this);
    }
    
    /**
     * Runs on the main thread before injection is started.
     */
    protected void onBeforeInject() { }
    
    /**
     * Override this function to initialize caches, database engines, or other initialization 
     * in the background.
     * <br/> <br/>
     * DO NOT call any methods on objects with @Inject annotations.
     */
    @Override
    public void preInjectionInitializeInBackground() { }
    
    /**
     * This occurs after pre-injection initialization, and before late injection of the application.
     */
    @Override
    public void postInjectionInitializeInBackground() { }
    
    @Override
    public void onInitalizationComplete() { 
        // An override that does not call super skips onCreateAfterInject.
        onCreateAfterInject();
    }
    
    
    /**
     * Use this function to start services, update your SDK values, or start background data refresh. 
     */
    protected void onCreateAfterInject() { }
    
    public void acquireResource(final Object resource) {
        Preconditions.checkNotNull(resource, "resource");
        // Only logs a warning; the resource is not tracked and is never released by the
        // application.
        DLog.warnf("Resource %s (%s) should not be scoped to the application! Find a different ResourceScope", resource.getClass().getSimpleName(), resource.toString());
    }
    
    public void releaseResource(final Object resource) {
        // Apart from the null check this does nothing, matching acquireResource, which keeps no
        // record.
        Preconditions.checkNotNull(resource, "resource");
    }
}
