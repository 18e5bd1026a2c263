/*
 * A process-wide nesting counter for batches of view property changes.
 */
package com.amazon.tv.util;

/**
 * Brackets a batch of view property changes (translation, pivot, scale) made while laying out
 * many views at once, after which the caller invalidates once. Stock Android Views invalidate on
 * every property change and offer no switch to turn that off, so here the bracket only keeps its
 * nesting, which {@link #isInvalidateViewPropertyEnabled()} reports. Main thread only.
 */
public final class InvalidationHelper {
    /**
     * Number of open batches, shared by every caller, so nested batches count as closed only when
     * the outermost one ends.
     */
    private static int sDisableDepth = 0;

    private InvalidationHelper() {
    }

    /**
     * Starts a batch. Each call must be matched by {@link #enableInvalidateViewProperty()}.
     */
    public static void disableInvalidateViewProperty() {
        sDisableDepth++;
    }

    /**
     * Ends a batch; an unmatched call is ignored.
     */
    public static void enableInvalidateViewProperty() {
        // Clamping at zero stops an extra enable from driving the depth to -1. Without it, the
        // next disable would bring the depth back to 0 and report enabled while a batch is open.
        if (sDisableDepth > 0) {
            sDisableDepth--;
        }
    }

    /**
     * @return false while a batch is open
     */
    public static boolean isInvalidateViewPropertyEnabled() {
        return sDisableDepth == 0;
    }
}
