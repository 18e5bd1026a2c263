// Stands in for the image cache library com.amazon.sics (not served by any registry): why an image
// could not reach the state asked for.
package com.amazon.sics;

/**
 * A failure to download, store or decode an image, as told to {@link ISicsObserver#onSicsError}.
 */
public final class SicsError {
    private final String mDescription;

    SicsError(String description) {
        mDescription = description;
    }

    public String getDescription() {
        return mDescription;
    }

    @Override
    public String toString() {
        return mDescription;
    }
}
