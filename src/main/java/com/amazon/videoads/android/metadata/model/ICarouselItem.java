package com.amazon.videoads.android.metadata.model;

/**
 * Any value may be null. The video factory leaves fields unset when metadata or the image is
 * missing.
 */
public interface ICarouselItem {

    /**
     * Id of the content or video.
     */
    String getContentId();

    /**
     * Text description of the video to be shown to users.
     */
    String getDescriptionText();

    /**
     * Image url of the thumbnail.
     */
    String getImageUrl();

    /**
     * Reference Tag string.
     */
    String getRefTag();

    /**
     * Title of the content.
     */
    String getTitle();
}
