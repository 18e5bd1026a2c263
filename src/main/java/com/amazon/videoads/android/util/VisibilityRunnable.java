package com.amazon.videoads.android.util;

import android.view.View;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A utility class used for setting the visibility of a View, e.g. asynchronously via View.post(..).
 */
public class VisibilityRunnable implements Runnable {

    private static final Logger log = LoggerFactory.getLogger(VisibilityRunnable.class);
    private final View view;
    private final int visibility;

    public VisibilityRunnable(final View view, final int visibility) {
        this.view = view;
        this.visibility = visibility;
    }

    /**
     * When this runnable is executed, it sets the visibility of the {@code view} to {@code visibility}.
     */
    @Override
    public void run() {
        // Checking first skips the redundant set and logs it; the view is touched here, so run
        // this on the UI thread, e.g. via View.post.
        if (view.getVisibility() == visibility) {
            log.debug("Ignoring request to set visibility of {} to {} because it is already {}", view, visibility, visibility);
        } else {
            log.debug("Setting visibility of {} to {}.", view, visibility);
            view.setVisibility(visibility);
        }
    }
}
