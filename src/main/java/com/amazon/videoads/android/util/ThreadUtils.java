/*
 * Checks whether the caller runs on the thread that owns the main Looper. Each assertion throws
 * IllegalStateException, with or without the given message, when that check fails.
 */
package com.amazon.videoads.android.util;

import android.os.Looper;

/**
 * Utility class used for validating that the process is on the correct thread.
 */
public class ThreadUtils {

    public static void assertOnUiThread(final String message) {
        if (!isCurrentThreadUiThread()) {
            throw new IllegalStateException(message);
        }
    }

    public static void assertOnUiThread() {
        if (!isCurrentThreadUiThread()) {
            throw new IllegalStateException();
        }
    }

    public static void assertNotOnUiThread() {
        if (isCurrentThreadUiThread()) {
            throw new IllegalStateException();
        }
    }

    public static void assertNotOnUiThread(final String message) {
        if (isCurrentThreadUiThread()) {
            throw new IllegalStateException(message);
        }
    }

    public static boolean isCurrentThreadUiThread() {
        // Compares thread identity, so any thread other than the main Looper's thread counts as
        // off the UI thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
}
