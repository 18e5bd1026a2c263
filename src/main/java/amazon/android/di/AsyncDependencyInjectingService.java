/*
 * IntentService base marked as an initializing Android component; its constructor passes null as
 * the IntentService name.
 */
package amazon.android.di;

import amazon.android.di.internal.InitializingAndroidComponent;

import android.app.IntentService;

/**
 * A convenience wrapper around the IntentService.
 */
public abstract class AsyncDependencyInjectingService extends IntentService implements InitializingAndroidComponent {
    protected AsyncDependencyInjectingService() {
        super(null);
    }
}
