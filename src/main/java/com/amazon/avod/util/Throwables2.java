package com.amazon.avod.util;

import android.os.Build;
import android.util.Log;

import com.amazon.cloud9.android.knobs.Knobs;
import com.google.common.base.Preconditions;

/**
 * Higher level throwable utilities.
 */
public final class Throwables2 {
    /**
     * Build.TYPE is read once when the class loads.
     */
    private static final boolean IS_DEBUG_BUILD = "eng".equals(Build.TYPE) || "releasedebug".equals(Build.TYPE);
    /**
     * The knob defaults to true, but it has an effect only on eng and releasedebug builds. Both
     * values are fixed at class load, so later knob changes are not seen.
     */
    private static final boolean CRASH_ON_WEAK_EXCEPTION = Knobs.get("aiv_enable_weak_crashes", true) && IS_DEBUG_BUILD;

    /**
     * If this is a debug build with weak crashes enabled, propagates an Exception wrapping the
     * throwable such that the app crashes; otherwise logs the throwable.
     * 
     * @param throwable an exception to log or rethrow
     */
    public static void propagateIfWeakMode(final Throwable throwable) {
        Preconditions.checkNotNull(throwable, "throwable");
        // The tag is fixed here, and the message is null if the throwable has none.
        propagateIfWeakModeInternal("AmazonVideo.wtf", throwable.getMessage(), throwable);
    }

    /**
     * If this is a debug build with weak crashes enabled, propagates an Exception with the message
     * such that the app crashes; otherwise logs the message.
     * 
     * @param tag error tag, not necessarily one that is published
     * @param message error message
     */
    public static void propagateIfWeakMode(final String tag, final String message) {
        Preconditions.checkNotNull(tag, "tag");
        Preconditions.checkNotNull(message, "message");
        // A null throwable is passed, so the thrown RuntimeException has no cause.
        propagateIfWeakModeInternal(tag, message, null);
    }

    /**
     * If this is a debug build with weak crashes enabled, propagates an Exception wrapping the
     * throwable such that the app crashes; otherwise logs the throwable.
     * 
     * @param tag error tag, not necessarily one that is published
     * @param throwable an exception to log or rethrow
     */
    public static void propagateIfWeakMode(final String tag, final Throwable throwable) {
        Preconditions.checkNotNull(tag, "tag");
        Preconditions.checkNotNull(throwable, "throwable");
        propagateIfWeakModeInternal(tag, throwable.getMessage(), throwable);
    }

    private static void propagateIfWeakModeInternal(final String tag, final String message, final Throwable throwable) {
        if (CRASH_ON_WEAK_EXCEPTION) {
            // A tag of "AmazonVideo.wtf" and a message of "bad" give "AmazonVideo.wtf: bad"; a
            // null message prints as "null".
            final String errorMessage = String.format("%s: %s", tag, message);
            throw new RuntimeException(errorMessage, throwable);
        } else {
            // In this branch nothing is thrown, and control returns to the caller after logging.
            Log.wtf(tag, message, throwable);
        }
    }
}
