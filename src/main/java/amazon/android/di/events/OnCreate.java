package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * An {@link Activity} event that passes along the
 * {@code onCreate()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnCreate extends LifecycleEventWithIntentData {

    private final Bundle mSavedInstanceState;

    /**
     * Constructor
     *
     * @param activity {@code onCreate()} arg
     * @param savedInstanceState {@code onCreate()} arg
     */
    public OnCreate(final Activity activity, final Bundle savedInstanceState) {
        // Reads the activity's intent at construction time, so a later intent change on the
        // activity does not alter the replayed one. A null activity throws NullPointerException.
        this(savedInstanceState, activity.getIntent());
    }
    /**
     * Constructor
     * @param savedInstanceState {@code onCreate()} arg
     * @param intentData {@code onCreate()} arg
     */
    private OnCreate(final Bundle savedInstanceState, final Intent intentData) {
        super(intentData);
        mSavedInstanceState = savedInstanceState;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        ((AsyncDependencyInjectingActivityLifecycle)activity).onCreateAfterInject(mSavedInstanceState);
        // Unlike the other events, OnCreate runs without checking the early-finish flag, because
        // OnCreate is what sets it. If onCreateAfterInject called finish, later replayed events
        // see isFinishingEarly and skip.
        if (activity.isFinishing()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).setToFinishEarly();
        }
    }
}
