package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.content.res.Configuration;

/**
 * An {@link Activity} event that passes along the
 * {@code onConfigurationChanged()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnConfigurationChanged extends LifecycleEvent {

    private final Configuration mNewConfig;

    /**
     * Constructor
     * @param newConfig {@code onConfigurationChanged()} arg
     */
    public OnConfigurationChanged(final Configuration newConfig) {
        super();
        mNewConfig = newConfig;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Not replayed when isFinishingEarly is true. Otherwise the configuration given at
        // construction is passed to onConfigurationChangedAfterInject.
        if (!((AsyncDependencyInjectingActivityLifecycle)activity).isFinishingEarly()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).onConfigurationChangedAfterInject(mNewConfig);
        }
    }
}
