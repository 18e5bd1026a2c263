package amazon.android.di.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.common.base.Preconditions;

import java.util.Collection;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Allows an activity to signal lifecycle events to registered listeners. A component listens by
 * subclassing this class and overriding the callbacks it needs; a callback it leaves alone passes
 * the event on to the listeners registered on the component itself.
 */
public class ActivityLifecycleListener {
    /**
     * Holds all components which have signed up to receive notifications about the activity's
     * lifecycle.
     */
    private final Collection<ActivityLifecycleListener> mListeners = new CopyOnWriteArraySet<ActivityLifecycleListener>();

    /**
     * Add any object which is interested in receiving callbacks about the Activity and its
     * lifecycle. It will receive the callbacks only after the object has registered via this
     * method.
     */
    public final void register(final ActivityLifecycleListener lifecycleListener) {
        // Null is rejected. The set ignores a listener that is already present, so registering
        // twice still gives one callback per event.
        mListeners.add(Preconditions.checkNotNull(lifecycleListener));
    }

    /**
     * Remove an object which no longer wants to receive callbacks about the
     * Activity and its lifecycle.
     */
    public final void unregister(final ActivityLifecycleListener lifecycleListener) {
        // Null is rejected. Removing a listener that was never registered changes nothing.
        mListeners.remove(Preconditions.checkNotNull(lifecycleListener));
    }

    /**
     * Activity.onCreate() called.
     */
    public void onCreate(final Activity activity, final Bundle savedInstanceState) {
        // The copy-on-write set iterates a snapshot taken in registration order. A listener may
        // register or unregister others during a callback without ConcurrentModificationException,
        // and the change applies from the next event.
        for (final ActivityLifecycleListener listener : mListeners) {
            // An exception from one listener ends the loop, so later listeners miss this event.
            listener.onCreate(activity, savedInstanceState);
        }
    }

    /**
     * Activity.onStart() called.
     */
    public void onStart(final Activity activity) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onStart(activity);
        }
    }

    /**
     * Activity.onRestoreInstanceState() called.
     */
    public void onRestoreInstanceState(final Activity activity, final Bundle savedInstanceState) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onRestoreInstanceState(activity, savedInstanceState);
        }
    }

    /**
     * Activity.onPostCreate() called.
     */
    public void onPostCreate(final Activity activity, final Bundle savedInstanceState) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onPostCreate(activity, savedInstanceState);
        }
    }

    /**
     * Activity.onRestart() called.
     */
    public void onRestart(final Activity activity) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onRestart(activity);
        }
    }

    /**
     * Activity.onNewIntent() called.
     */
    public void onNewIntent(final Activity activity, final Intent intent) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onNewIntent(activity, intent);
        }
    }

    /**
     * Activity.onActivityResult() called.
     */
    public void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent data) {
        // requestCode, resultCode and data are passed to every listener unchanged.
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    /**
     * Activity.onResume() called.
     */
    public void onResume(final Activity activity) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onResume(activity);
        }
    }

    /**
     * Activity.onPause() called.
     */
    public void onPause(final Activity activity) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onPause(activity);
        }
    }

    /**
     * Activity.onSaveInstanceState() called.
     */
    public void onSaveInstanceState(final Activity activity, final Bundle outState) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onSaveInstanceState(activity, outState);
        }
    }

    /**
     * Activity.onStop() called.
     */
    public void onStop(final Activity activity) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onStop(activity);
        }
    }

    /**
     * Activity.onDestroy() called.
     */
    public void onDestroy(final Activity activity) {
        for (final ActivityLifecycleListener listener : mListeners) {
            listener.onDestroy(activity);
        }
    }
}
