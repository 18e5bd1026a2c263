/*
 * Int codes for the short- and long-lived task kinds that AsyncTaskManager.getExecutor switches
 * on.
 */
package com.amazon.tv.concurrent;

public final class TaskType {
    public static final int LONG_LIVED = 2;
    public static final int SHORT_LIVED = 1;
    private static final int[] VALUES = {SHORT_LIVED, LONG_LIVED};

    public static int[] values() {
        // Returns a copy, so callers cannot alter the shared array.
        return VALUES.clone();
    }

    protected TaskType() {
    }
}
