/*
 * A lifecycle event whose invoke forwards to the activity's onDestroyAfterInject callback, so
 * destruction can be replayed once injection has finished.
 */
package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;

/**
 * An {@link Activity} event that passes along the
 * {@code onDestroy()} call so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnDestroy extends LifecycleEvent {
    /**
     * The type bound on T already makes the activity implement the lifecycle interface, so the
     * explicit cast always succeeds.
     */
    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Replayed even when the activity finished early, so its tracked resources are released.
        ((AsyncDependencyInjectingActivityLifecycle)activity).onDestroyAfterInject();
    }
}
