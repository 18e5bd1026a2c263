/*
 * Holds one process-wide flag in an AtomicBoolean, so a value set on one thread is seen on others;
 * it reads false until set.
 */
package com.amazon.videoads.android.util;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application-wide flags.
 */
public final class ApplicationUtils {
    /** Whether this is a debug build; the Application sets it at start. */
    public static final AtomicBoolean isDebugBuild = new AtomicBoolean(false);

    private ApplicationUtils() {
    }
}
