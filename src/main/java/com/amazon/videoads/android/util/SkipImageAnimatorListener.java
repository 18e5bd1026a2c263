package com.amazon.videoads.android.util;

import android.animation.Animator;
import android.widget.ImageView;

/**
 * Hides the image by setting its alpha to zero when an animation ends or is cancelled.
 */
public class SkipImageAnimatorListener extends AnimatorListenerBase {

    private final ImageView imageView;

    public SkipImageAnimatorListener(final ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
        imageView.setAlpha(0f);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Cancelling hides the image as well; alpha 0 leaves visibility unchanged, so the view
        // keeps its layout space.
        imageView.setAlpha(0f);
    }
}
