package com.amazon.videoads.android.app.di;

/**
 * Called when injection is complete
 * @param <T> The constrained type
 */
final class InjectCompleteRunnable<T> implements Runnable {
    private final IInjectCallback<T> injectCallback;
    private final T injectedObject;

    /**
     * Stores one object, and that same object is delivered every time run is called.
     */
    public InjectCompleteRunnable(final IInjectCallback<T> injectCallback, final T injectedObject) {
        this.injectCallback = injectCallback;
        this.injectedObject = injectedObject;
    }

    /**
     * Run when injection is complete
     */
    @Override
    public final void run() {
        // A null callback makes this a no-op rather than throwing.
        if (injectCallback != null) {
            injectCallback.onInjectComplete(injectedObject);
        }
    }
}
