/*
 * Gives every AnimatorListener callback an empty body, so a subclass overrides only the ones it
 * needs. It is abstract although no method is left abstract, so it can only be subclassed,
 * possibly anonymously, and never created directly.
 */
package com.amazon.videoads.android.util;

import android.animation.Animator;

/**
 * An {@link Animator.AnimatorListener} that does nothing, for listeners that handle only some callbacks.
 */
public abstract class AnimatorListenerBase implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(final Animator animation) {
    }

    @Override
    public void onAnimationEnd(final Animator animation) {
    }

    @Override
    public void onAnimationCancel(final Animator animation) {
    }

    @Override
    public void onAnimationRepeat(final Animator animation) {
    }
}
