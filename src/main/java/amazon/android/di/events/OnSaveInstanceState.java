package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.os.Bundle;

/**
 * An {@link Activity} event that passes along the
 * {@code onSaveInstanceState()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnSaveInstanceState extends LifecycleEvent {

    private final Bundle mOutState;

    /**
     * Constructor
     * @param outState {@code onSaveInstanceState()} arg
     */
    public OnSaveInstanceState(final Bundle outState) {
        super();
        // The same Bundle object is kept, so anything onSaveInstanceStateAfterInject writes goes
        // into the bundle passed here.
        mOutState = outState;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Skipped when isFinishingEarly is true, in which case nothing is written to the stored
        // Bundle.
        if (!((AsyncDependencyInjectingActivityLifecycle)activity).isFinishingEarly()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).onSaveInstanceStateAfterInject(mOutState);
        }
    }
}
