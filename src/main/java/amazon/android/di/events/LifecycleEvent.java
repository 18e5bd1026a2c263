package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;

/**
 * An {@link Activity} lifecycle event that is replayed on the activity once its injection has completed,
 * and dispatched to the features that listen to it.
 */
public abstract class LifecycleEvent {
    /**
     * Calls the activity's matching after-inject callback.
     *
     * @param activity the injected activity
     */
    public abstract <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(T activity);
}
