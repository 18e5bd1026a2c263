package com.amazon.tv.carousel.view;

/**
 * Decides when a cover may show its loaded image.
 */
public interface CoverLoadPolicy {
    /**
     * @return true when covers are revealed from left to right
     */
    boolean getLoadLeftToRight();

    /**
     * @return true when the cover at this adapter position may show its image
     */
    boolean canShowImage(int adapterIndex);
}
