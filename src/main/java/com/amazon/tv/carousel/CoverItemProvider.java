/*
 * Contract between a cover item and its view: the getters tell what to draw for the item and how,
 * including the banner title and the stack, collage and missing-image cases. The two cache methods
 * let the item hold the image id resolved for a set of URL parameters and give it back for the
 * same parameters.
 */
package com.amazon.tv.carousel;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.sics.ImageManager;

/**
 * An item that a {@link com.amazon.tv.carousel.view.DecoratedCoverView} shows as a cover: its
 * image, its title for the missing-image banner, and how the image is drawn. It also keeps the
 * image ids looked up for it, one per set of URL parameters.
 *
 * @param <T> the type of the item behind the cover
 */
public interface CoverItemProvider<T> {
    /**
     * @return the URL of the cover image; null or empty when the item has none
     */
    String getImageUrl();

    /**
     * @return the title shown on the banner while the image is missing; null for no banner
     */
    String getTitle();

    /**
     * @return true when the item stands for a stack of items rather than one
     */
    boolean isStack();

    /**
     * @return true when the cover is a 2x2 collage of images
     */
    boolean isCollage();

    /**
     * @return true to show the generic missing image, with the item's own image drawn beneath it
     */
    boolean showMissingImage();

    /**
     * @return true to draw an image with transparent corners reduced over the app tile
     */
    boolean scaleSemiTransparentImageDown();

    /**
     * @return the image id cached for these URL parameters, or null
     */
    IFileIdentifier getCachedFileId(ImageManager.UrlParams urlParams);

    /**
     * Pairs with getCachedFileId: an id stored here under some parameters is what that lookup is
     * to return for them.
     */
    void setCachedFileId(ImageManager.UrlParams urlParams, IFileIdentifier fileId);
}
