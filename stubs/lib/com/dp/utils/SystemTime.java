// Stands in for the time-source library com.dp.utils (not served by any registry): the process's
// settable clock.
package com.dp.utils;

/**
 * The clock of the process. It reads the wall clock until another source is set.
 */
public final class SystemTime {

    private static final TimeSource WALL_CLOCK = new TimeSource() {
        @Override
        public long currentTimeMillis() {
            return System.currentTimeMillis();
        }
    };

    private static volatile TimeSource sTimeSource = WALL_CLOCK;

    private SystemTime() {}

    /**
     * Replaces the source that {@link #currentTimeMillis()} reads.
     */
    public static void setTimeSource(TimeSource timeSource) {
        sTimeSource = timeSource;
    }

    /**
     * @return the current time of the source in use, in milliseconds
     */
    public static long currentTimeMillis() {
        return sTimeSource.currentTimeMillis();
    }
}
