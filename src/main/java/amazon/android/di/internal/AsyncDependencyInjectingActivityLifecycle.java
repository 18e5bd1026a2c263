package amazon.android.di.internal;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Interface definition for callbacks to be invoked after dependency injection. A component that implements this class has its Activity
 * lifecycle events handled once the dependency injection is complete.
 */
public interface AsyncDependencyInjectingActivityLifecycle {
    /** Invoked on a background thread. */
    void preInjectionInitializeInBackground();

    /** Invoked on a background thread. */
    void postInjectionInitializeInBackground();

    /** Registers a list of features in the {@link FeatureManager}. */
    void registerFeatures();

    /**
     * Called after dependency injection, on the same thread. Set any fields dependent on injection here.
     * 
     * @param savedInstanceState if the activity is being re-initialized after previously
     *            being shut down then this Bundle contains the data it most
     *            recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    void onCreateAfterInject(Bundle savedInstanceState);

    /**
     * Called after dependency injection but before the Activity is visible, on the same thread.
     */
    void onStartAfterInject();

    /**
     * Called after dependency injection but before the Activity is visible, on the same thread.
     */
    void onResumeAfterInject();

    /**
     * Called after dependency injection, on the same thread. This method is called after onStart() when the activity is being re-displayed.
     */
    void onRestartAfterInject();

    /**
     * Called after dependency injection, on the same thread. This method is called when the activity loses foreground state.
     */
    void onPauseAfterInject();

    /**
     * Called after dependency injection, on the same thread. This is called to retrieve per-instance state from an activity before being killed
     * so that the state can be restored in onCreate(Bundle) or onRestoreInstanceState(Bundle) (the {@link Bundle} populated by this method will
     * be passed to both).
     * 
     * @param outState Bundle in which to place your saved state.
     */
    void onSaveInstanceStateAfterInject(Bundle outState);

    /**
     * Called after dependency injection but before the activity is destroyed, on the same thread.
     */
    void onStopAfterInject();

    /**
     * Called after dependency injection but before the activity is destroyed, on the same thread.
     */
    void onDestroyAfterInject();

    /**
     * Called after dependency injection, on the same thread. This method is called after onStart() when the activity is being re-initialized from
     * a previously saved state, given here in savedInstanceState. Most implementations will simply use onCreateAfterInject(Bundle) to restore
     * their state, but it is sometimes convenient to do it here after all of the initialization has been done.
     * 
     * @param savedInstanceState the data most recently supplied in onSaveInstanceState(Bundle).
     */
    void onRestoreInstanceStateAfterInject(Bundle savedInstanceState);

    /**
     * Called after dependency injection, on the same thread. This is called when the activity has finished restoring from a previous instance,
     * where onStart() was called and onRestoreInstanceState(Bundle) was called when the instance was re-created.
     * 
     * @param savedInstanceState the data most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    void onPostCreateAfterInject(Bundle savedInstanceState);

    /**
     * Called after dependency injection, on the same thread. This method is called whenever there is a change in the device configuration.
     * 
     * @param newConfig The new device configuration.
     */
    void onConfigurationChangedAfterInject(Configuration newConfig);

    /**
     * Called after dependency injection, on the same thread. This is the result of a call to startActivityForResult(Intent, int).
     * 
     * @param requestCode The integer request code originally supplied to startActivityForResult(), allowing you to identify who this result came
     *            from.
     * @param resultCode The integer result code returned by the child activity through its setResult().
     * @param data An Intent, which can return result data to the caller (various data can be attached to Intent "extras").
     */
    void onActivityResultAfterInject(int requestCode, int resultCode, Intent data);

    /**
     * Called after dependency injection, on the same thread, when the activity receives a new {@link Intent} via onNewIntent(Intent).
     * 
     * @param intent New {@link Intent} that initiated {@link android.app.Activity#onNewIntent(Intent)}.
     */
    void onNewIntentAfterInject(Intent intent);

    /**
     * Called during the injection signalling period. This allows the Activity to stop the onCreate and wait on the injection to complete before
     * the instance is full ready for the OS to use. This is particularly helpful for the case where the Activity will be finishing anyway and
     * using the injected objects is unsafe. One can simply save the fact that it is finishing and do any special handling if necessary in
     * {@link AsyncDependencyInjectingActivityLifecycle#onCreateAfterInject(Bundle)}.
     */
    void setToFinishEarly();

    /**
     * @return Returns true if the Activity set itself to be finishing during the onCreate lifecycle.
     */
    boolean isFinishingEarly();
}
