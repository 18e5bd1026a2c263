/*
 * Supplies priorities 1, 2 and 3; values() returns a copy, leaving the shared array unchanged.
 */
package com.amazon.tv.util;

public final class ServiceRequestPriority {
    private static final int[] PRIORITY_VALUES = {1, 2, 3};

    protected ServiceRequestPriority() {
    }

    public static int[] values() {
        return PRIORITY_VALUES.clone();
    }
}
