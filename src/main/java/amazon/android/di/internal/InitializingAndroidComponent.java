package amazon.android.di.internal;

/**
 * An Android component (application, service, content provider) that is injected in the background by a
 * {@link DependencyInjectingInitializer}, with hooks around the injection.
 */
public interface InitializingAndroidComponent {
    /** Invoked on a background thread before injection. */
    void preInjectionInitializeInBackground();

    /** Invoked on a background thread after injection. */
    void postInjectionInitializeInBackground();

    /** Invoked once injection and the background initialization have completed. */
    void onInitalizationComplete();
}
