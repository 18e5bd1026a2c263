package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * An {@link Activity} event that passes along the
 * {@code onPostCreate()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnPostCreate extends LifecycleEvent {

    private final Bundle mSavedInstanceState;

    /**
     * Constructor
     * @param savedInstanceState {@code onPostCreate()} arg
     */
    public OnPostCreate(final Bundle savedInstanceState) {
        super();
        // The Bundle is kept by reference and may be null, as in onPostCreate.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Skipped when isFinishingEarly is true. Otherwise the stored Bundle, possibly null, goes
        // to onPostCreateAfterInject.
        if (!((AsyncDependencyInjectingActivityLifecycle)activity).isFinishingEarly()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).onPostCreateAfterInject(mSavedInstanceState);
        }
    }
}
