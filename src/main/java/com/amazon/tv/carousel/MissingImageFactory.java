package com.amazon.tv.carousel;

import com.amazon.sics.IFileIdentifier;

/**
 * Supplies the image a cover shows while its own image is missing.
 */
public abstract class MissingImageFactory {
    /**
     * @return the id of the missing image, to load through the image manager
     */
    public abstract IFileIdentifier getMissingImage();
}
