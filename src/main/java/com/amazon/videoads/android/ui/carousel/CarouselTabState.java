package com.amazon.videoads.android.ui.carousel;

/**
 * UI states of a CarouselTab.
 */
public enum CarouselTabState {
    /**
     * setStatus maps each state onto the view's activated and enabled flags.
     */
    FOCUSED, UNFOCUSED, SELECTED, UNSELECTED
}
