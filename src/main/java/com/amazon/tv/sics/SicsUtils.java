/*
 * Static helpers over a SICS image cache; the private constructor keeps the class from being
 * instantiated.
 */
package com.amazon.tv.sics;

import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;

/**
 * Helpers over a SICS image cache.
 */
final class SicsUtils {
    private SicsUtils() {
    }

    /**
     * @return how many of the cache's images are in the given state at the given progress, e.g.
     *         (Current, Available) for the images decoded in memory now
     */
    static int getSicsCacheSize(ISicsCache sicsCache, SicsOperationProgress progress, SicsImageState state) {
        int count = 0;
        // Walks every image in the cache, so the cost grows with the cache's size; a cache with no
        // images yields zero.
        for (ISicsImage image : sicsCache.getImages()) {
            if (image.getImageState(progress) == state) {
                count++;
            }
        }
        return count;
    }
}
