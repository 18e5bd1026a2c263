package com.amazon.tv.carousel;

/**
 * Moves the selected item of a start-aligned carousel to an offset of its own instead of the one
 * the carousel measures ({@link CarouselView#setAlignmentAdjuster}). The carousel keeps drawing
 * while the adjuster animates.
 */
public interface AlignmentAdjuster {
    /**
     * @return true while the offset is changing
     */
    boolean isAnimating();

    /**
     * @return the offset, in pixels along the carousel, to place the selected item at
     */
    float getAdjustedOffset();
}
