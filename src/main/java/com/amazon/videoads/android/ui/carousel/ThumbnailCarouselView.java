package com.amazon.videoads.android.ui.carousel;

import android.animation.Animator;
import android.animation.Animator.AnimatorListener;
import android.animation.AnimatorInflater;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.amazon.tv.carousel.view.PagingCarouselView;
import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.app.R;

import java.util.HashMap;
import java.util.Map;

/**
 * A special variant of the PagingCarouselView with the ability to fade-in
 * and fade-out.
 */
public class ThumbnailCarouselView extends PagingCarouselView {

    /**
     * Holds the most recently started fade, so the next fade can cancel it first.
     */
    private Animator activeAnimator;
    /**
     * Caches one inflated Animator per resource id; repeated fades reuse the same instance instead
     * of inflating again.
     */
    private final Map<Integer, Animator> animators = new HashMap<>();

    public ThumbnailCarouselView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public ThumbnailCarouselView(final Context context,
                                 final AttributeSet attrs,
                                 final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fade in the carousel view.
     * @param listener An optional listener for animation events.
     */
    public void fadeIn(final AnimatorListener listener) {
        animate(R.animator.carousel_fade_in, listener);
    }

    /**
     * Fade in the carousel view.
     */
    public void fadeIn() {
        // A null listener means the fade runs with no callbacks.
        fadeIn(null);
    }

    /**
     * Fade out the carousel view.
     * @param listener An optional listener for animation events.
     */
    public void fadeOut(final AnimatorListener listener) {
        animate(R.animator.carousel_fade_out, listener);
    }

    /**
     * Fade out the carousel view.
     */
    public void fadeOut() {
        fadeOut(null);
    }

    /**
     * Show the carousel view.
     */
    @RequiresUiThread
    public void show() {
        setVisibility(View.VISIBLE);
    }

    /**
     * Hide the carousel view.
     */
    @RequiresUiThread
    public void hide() {
        // GONE also frees the carousel's layout space, unlike INVISIBLE.
        setVisibility(View.GONE);
    }

    private Animator animate(int resourceId, AnimatorListener listener) {
        if (activeAnimator != null) {
            // Cancelling first keeps a fade-in and a fade-out from running together. Listeners are
            // removed only after the cancel, so the old listener still receives its cancel and end
            // callbacks.
            activeAnimator.cancel();
            // The cached instance may be reused by the next call, so its listeners are cleared to
            // stop them piling up across fades.
            activeAnimator.removeAllListeners();
        }

        Animator animator = getAnimator(resourceId);

        if (listener != null) {
            animator.addListener(listener);
        }

        // The target is set on every call because a cached animator is shared between calls.
        animator.setTarget(this);
        animator.start();
        activeAnimator = animator;

        return animator;
    }

    private Animator getAnimator(int resourceId) {
        Animator animator = animators.get(resourceId);

        // The first request for an id inflates the animator; later requests return that same
        // instance.
        if (animator == null) {
            animator = AnimatorInflater.loadAnimator(getContext(), resourceId);
            animators.put(resourceId, animator);
        }

        return animator;
    }
}
