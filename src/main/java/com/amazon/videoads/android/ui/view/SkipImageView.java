/*
 * Plays the skip icon flash. showSkipForward or showSkipBackward posts to uiHandler, and flash
 * then runs on the ui thread: it cancels the previous flash and starts one ObjectAnimator on the
 * chosen icon that animates alpha and both scales together. activeAnimator links successive
 * flashes, so rapid skips restart the flash instead of stacking. uiHandler and the icon and
 * listener setters must all be set before any show call.
 */
package com.amazon.videoads.android.ui.view;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.android.util.SkipImageAnimatorListener;
import com.amazon.videoads.app.R;

import lombok.Setter;

/**
 * Holds the skip forward and skip backward icons. Each skip flashes its icon: it appears at full
 * alpha, grows a little and fades out, and its listener leaves it transparent at the end. The show
 * methods may be called from any thread; the animation is posted to the ui handler.
 */
public class SkipImageView extends FrameLayout {

    /**
     * The icon ends 30% larger than its starting size.
     */
    private static final float ICON_END_SCALE = 1.3f;

    @Setter private ImageView skipForwardIcon;
    @Setter private ImageView skipBackwardIcon;
    @Setter private SkipImageAnimatorListener skipForwardListener;
    @Setter private SkipImageAnimatorListener skipBackListener;
    @Setter private Handler uiHandler;

    /**
     * The running flash, or null. Touched only on the ui thread.
     */
    private Animator activeAnimator;

    public SkipImageView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public SkipImageView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Posting keeps every flash on the ui thread, so activeAnimator needs no lock.
     */
    public void showSkipForward() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                flash(skipForwardIcon, skipForwardListener);
            }
        });
    }

    public void showSkipBackward() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                flash(skipBackwardIcon, skipBackListener);
            }
        });
    }

    @RequiresUiThread
    private void flash(final ImageView icon, final SkipImageAnimatorListener listener) {
        // Cancelling the previous flash lets its listener hide its icon, so only one icon shows.
        if (activeAnimator != null) {
            // Cancelling an animator that has already ended does nothing, so the reference can
            // safely outlive its flash.
            activeAnimator.cancel();
        }

        // Alpha starts at 1 each time, so an icon left transparent by an earlier flash shows
        // again.
        final ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(icon,
                PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f),
                PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, ICON_END_SCALE),
                PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, ICON_END_SCALE));
        animator.setDuration(getResources().getInteger(R.integer.skip_icon_animation_duration_ms));
        // The listener is added to a new animator each time, so it never hears an older flash
        // twice.
        animator.addListener(listener);
        animator.start();
        activeAnimator = animator;
    }
}
