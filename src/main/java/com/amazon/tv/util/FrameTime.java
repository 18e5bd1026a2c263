/*
 * A static clock with no state, read wherever frame times are compared.
 */
package com.amazon.tv.util;

import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

/**
 * The clock that animations and frame timing read. It runs on the same time base as the display's
 * vsync (uptime, which stops in deep sleep), so frame times and its readings can be compared.
 */
public final class FrameTime {
    private FrameTime() {
    }

    /**
     * @return the current uptime in nanoseconds
     */
    public static long getNanos() {
        // Precision is only a millisecond: 1234 ms of uptime reads as 1234000000 ns.
        return TimeUnit.MILLISECONDS.toNanos(SystemClock.uptimeMillis());
    }
}
