package com.amazon.tv.util;

import java.util.concurrent.ScheduledFuture;

/**
 * A small wrapper class that encapsulates values necessary for keeping track
 * of a Runnable's use in the background during its lifecycle.
 */
public final class AnimValuesUI {
    ScheduledFuture mFuture;
    Runnable mCallback;

    public AnimValuesUI() {
    }

    public AnimValuesUI(Runnable callback) {
        mCallback = callback;
    }

    /**
     * Clearing mFuture marks the task as no longer scheduled, so the manager may schedule it
     * again.
     */
    final synchronized void removeRunningTask() {
        if (-1L <= 0) {
            mFuture = null;
        }
    }
}
