package amazon.android.di.events;

import amazon.android.di.internal.AsyncDependencyInjectingActivityLifecycle;

import android.app.Activity;
import android.content.Intent;

/**
 * An {@link Activity} event that passes along the
 * {@code onActivityResult()} args so the
 * {@code AsyncDependencyInjectingActivity} can call the same when
 * {@code DelayedOnCreateOnFirstResume.runDelayedOnCreate()}
 * is invoked.
 */
public final class OnActivityResult extends LifecycleEventWithIntentData {

    private final int mRequestCode;
    private final int mResultCode;

    /**
     * Constructor
     * @param requestCode {@code onActivityResult()} arg
     * @param resultCode {@code onActivityResult()} arg
     * @param intentData {@code onActivityResult()} arg
     */
    public OnActivityResult(final int requestCode, final int resultCode, final Intent intentData) {
        super(intentData);
        mRequestCode = requestCode;
        mResultCode = resultCode;
    }

    @Override
    @edu.umd.cs.findbugs.annotations.SuppressFBWarnings("BC_IMPOSSIBLE_CAST")
    public final <T extends Activity & AsyncDependencyInjectingActivityLifecycle> void invoke(final T activity) {
        // Skipped when isFinishingEarly is true, which OnCreate sets if the activity finished
        // during onCreateAfterInject. Otherwise the stored codes and intent are passed on
        // unchanged.
        if (!((AsyncDependencyInjectingActivityLifecycle)activity).isFinishingEarly()) {
            ((AsyncDependencyInjectingActivityLifecycle)activity).onActivityResultAfterInject(mRequestCode, mResultCode, getIntentData());
        }
    }
}
