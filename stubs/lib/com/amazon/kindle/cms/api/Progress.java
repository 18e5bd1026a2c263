// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): how far an item has been consumed.
package com.amazon.kindle.cms.api;

/**
 * How far an item has been consumed, as a whole percentage.
 */
public final class Progress {
    private final int percentage;

    private Progress(int percentage) {
        this.percentage = percentage;
    }

    /**
     * @param percentage 0 to 100
     * @throws IllegalArgumentException when the percentage is outside 0 to 100
     */
    public static Progress fromPercentage(int percentage) {
        if (percentage < 0 || percentage > 100) {
            throw new IllegalArgumentException("percentage must be within 0 and 100: " + percentage);
        }
        return new Progress(percentage);
    }

    @Override
    public String toString() {
        return percentage + "%";
    }
}
