// Stands in for the image cache library com.amazon.sics (not served by any registry): one image
// in the cache.
package com.amazon.sics;

import android.graphics.drawable.Drawable;

/**
 * An image of the cache. Requests are made inside a transaction of the cache
 * ({@link ISicsCache#startTransaction}) and acted on when it is committed.
 */
public interface ISicsImage {
    IFileIdentifier getFileIdentifier();

    SicsImageState getImageState(SicsOperationProgress progress);

    /** Asks for a state; acted on at the commit of the open transaction. */
    void requestImageState(SicsImageState state);

    /** Higher priorities are worked on first. */
    void requestPriority(long priority);

    Object getUserObject();

    void setUserObject(Object userObject);

    /** @return true while the image is Available and its bitmap is usable */
    boolean isValid();

    /** @return the drawable of an Available image, or null */
    Drawable getDrawable();
}
