// Stands in for the image cache library com.amazon.sics (not served by any registry): the client's
// side of the cache's callbacks.
package com.amazon.sics;

/**
 * Called on the thread that created the cache.
 */
public interface ISicsObserver {
    /** The cache has opened its download folder and takes requests. */
    void onSicsReady();

    /** An image reached a new current state. */
    void onSicsImageChanged(ISicsImage image);

    /** An image could not reach its pending state; its current state is unchanged. */
    void onSicsError(ISicsImage image, SicsError error);
}
