/*
 * Adapts one ICarouselItem to both carousel interfaces. It passes every text and url straight
 * through to the item and fixes the cover flags to a plain single image. It also keeps the image
 * ids already found for each image size, so they need not be looked up again.
 */
package com.amazon.videoads.android.ui.provider;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.sics.ImageManager;
import com.amazon.videoads.android.metadata.model.ICarouselItem;

import java.util.EnumMap;
import java.util.Map;

import lombok.ToString;

/**
 * Provides one {@link ICarouselItem} to the thumbnail carousel: its content and description, and
 * the single cover image a DecoratedCoverView draws for it.
 */
@ToString(of = "carouselItem")
public class ThumbnailCarouselItemProvider implements ICarouselItemProvider<ICarouselItem>,
        CoverItemProvider<ICarouselItem> {

    private final ICarouselItem carouselItem;
    /**
     * Image ids already looked up for this item's url, one per image size.
     */
    private final Map<ImageManager.UrlParams, IFileIdentifier> cachedFileIds =
            new EnumMap<ImageManager.UrlParams, IFileIdentifier>(ImageManager.UrlParams.class);

    public ThumbnailCarouselItemProvider(final ICarouselItem carouselItem) {
        this.carouselItem = carouselItem;
    }

    @Override
    public String getContentId() {
        return carouselItem.getContentId();
    }

    @Override
    public CharSequence getDescription() {
        return carouselItem.getDescriptionText();
    }

    /**
     * This is not part of either interface; callers holding this class read the item's ref tag
     * through it.
     */
    public String getRefTag() {
        return carouselItem.getRefTag();
    }

    @Override
    public String getImageUrl() {
        return carouselItem.getImageUrl();
    }

    @Override
    public String getTitle() {
        return carouselItem.getTitle();
    }

    /**
     * A thumbnail is one image, never a stack of covers.
     */
    @Override
    public boolean isStack() {
        return false;
    }

    @Override
    public boolean isCollage() {
        return false;
    }

    /**
     * A thumbnail shows its own image over the whole cover (true would draw the generic missing
     * image over it). The cover shows the missing image when the item has no image url or its
     * image fails.
     */
    @Override
    public boolean showMissingImage() {
        return false;
    }

    @Override
    public boolean scaleSemiTransparentImageDown() {
        return false;
    }

    /**
     * Synchronized with setCachedFileId on this provider, so an id stored from one thread is seen
     * by a get from another. A size that was never stored gives null.
     */
    @Override
    public synchronized IFileIdentifier getCachedFileId(final ImageManager.UrlParams urlParams) {
        return cachedFileIds.get(urlParams);
    }

    @Override
    public synchronized void setCachedFileId(final ImageManager.UrlParams urlParams, final IFileIdentifier fileId) {
        // A later id for the same size replaces the earlier one.
        cachedFileIds.put(urlParams, fileId);
    }
}
