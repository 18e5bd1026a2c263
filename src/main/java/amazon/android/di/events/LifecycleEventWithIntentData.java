package amazon.android.di.events;

import android.content.Intent;

/**
 * A lifecycle event which carries an {@link Intent}.
 */
public abstract class LifecycleEventWithIntentData extends LifecycleEvent {
    private final Intent mIntent;

    /**
     * @param intentData Intent relevant to the event being invoked
     */
    public LifecycleEventWithIntentData(final Intent intentData) {
        // The intent is stored as given. Null is accepted and later returned by getIntentData.
        mIntent = intentData;
    }

    public final Intent getIntentData() {
        return mIntent;
    }
}
