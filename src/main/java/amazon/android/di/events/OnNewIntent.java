package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * An {@link Activity} event that passes along the
 * {@code onNewIntent()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnNewIntent extends LifecycleEventWithIntentData {

    /**
     * Constructor
     * @param intentData {@code onNewIntent()} arg
     */
    public OnNewIntent(final Intent intentData) {
        super(intentData);
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Skipped when isFinishingEarly is true. Otherwise the intent given at construction, not
        // the activity's current one, is delivered.
        if (!((AsyncDependencyInjectingActivityLifecycle)activity).isFinishingEarly()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).onNewIntentAfterInject(getIntentData());
        }
    }
}
