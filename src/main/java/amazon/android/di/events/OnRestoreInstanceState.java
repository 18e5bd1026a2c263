package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * An {@link Activity} event that passes along the
 * {@code onRestoreInstanceState()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnRestoreInstanceState extends LifecycleEvent {

    private final Bundle mSavedInstanceState;

    /**
     * Constructor
     * @param savedInstanceState {@code onRestoreInstanceState()} arg
     */
    public OnRestoreInstanceState(final Bundle savedInstanceState) {
        super();
        // The Bundle is kept by reference and passed on exactly as received.
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Skipped when isFinishingEarly is true. Otherwise the stored Bundle goes to
        // onRestoreInstanceStateAfterInject.
        if (!((AsyncDependencyInjectingActivityLifecycle)activity).isFinishingEarly()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).onRestoreInstanceStateAfterInject(mSavedInstanceState);
        }
    }
}
