package com.amazon.videoads.android.ui.carousel;

import com.amazon.videoads.android.util.RequiresUiThread;

/**
 * Both callbacks are marked as requiring the UI thread, so callers must dispatch onto it before
 * invoking them.
 */
public interface ICarouselEventListener {
    /**
     * An item in the Carousel has been clicked.
     * @param contentId - Id of the content to be launched.
     * @param launchTime - Timestamp of the selection.
     */
    @RequiresUiThread
    void onCarouselItemViewClicked(String contentId, long launchTime);

    /**
     * Carousel has been populated.
     */
    @RequiresUiThread
    void onCarouselPopulated();
}
