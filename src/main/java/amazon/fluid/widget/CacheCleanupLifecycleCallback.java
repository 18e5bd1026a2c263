/*
 * Removes entries from a shared context-to-CoverPresenterFactory map when their activity is
 * destroyed. registerCleanupCallback hooks one callback into each application's activity lifecycle
 * and tracks those applications in a weak set. onActivityDestroyed walks every key, unwrapping
 * ContextWrappers until it reaches the activity or a context with no base, and removes matching
 * entries through the iterator. The other lifecycle callbacks do nothing.
 */
package amazon.fluid.widget;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;

import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Drops the presenter factories (and the presenters they keep for recycling) of an activity when
 * the activity is destroyed.
 */
final class CacheCleanupLifecycleCallback implements Application.ActivityLifecycleCallbacks {

    /**
     * Held by reference, so removals made here show in the caller's map.
     */
    private final Map<Context, CoverPresenterFactory> mFactories;

    /**
     * The applications this callback is registered with.
     */
    private final Set<Application> mApplications =
            Collections.newSetFromMap(new WeakHashMap<Application, Boolean>());

    CacheCleanupLifecycleCallback(Map<Context, CoverPresenterFactory> factories) {
        mFactories = factories;
    }

    /**
     * Registers the callback with the context's application, once per application.
     */
    static void registerCleanupCallback(Context context, CacheCleanupLifecycleCallback callback) {
        final Context applicationContext = context.getApplicationContext();
        // A context whose application context isn't an Application is skipped, so no cleanup is
        // registered for it.
        if (applicationContext instanceof Application) {
            final Application application = (Application) applicationContext;
            // add returns false for an application already in the set, which keeps the callback
            // from being registered with it twice.
            if (callback.mApplications.add(application)) {
                application.registerActivityLifecycleCallbacks(callback);
            }
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // A factory's context is the activity or a wrapper of it (a themed context).
        final Iterator<Context> contexts = mFactories.keySet().iterator();
        while (contexts.hasNext()) {
            Context context = contexts.next();
            while (context != activity && context instanceof ContextWrapper
                    && ((ContextWrapper) context).getBaseContext() != null) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (context == activity) {
                // Removing through the iterator, not the map, keeps the walk over the keys from
                // failing with a ConcurrentModificationException.
                contexts.remove();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
