// Stands in for the time-source library com.dp.utils (not served by any registry): a source of
// the current time in milliseconds.
package com.dp.utils;

/**
 * A source of the current time in milliseconds.
 */
public interface TimeSource {

    /**
     * @return the current time of this source, in milliseconds
     */
    long currentTimeMillis();
}
