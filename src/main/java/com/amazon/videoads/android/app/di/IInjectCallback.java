package com.amazon.videoads.android.app.di;

/**
 * Notification that injection is complete
 * Recipient will receive the injected object
 * @param <T> The constrained type
 */
public interface IInjectCallback<T> {
    /**
     * The callers shown here invoke this from a background executor, not from the thread that
     * registered the callback.
     */
    void onInjectComplete(T injectedObject);
}
