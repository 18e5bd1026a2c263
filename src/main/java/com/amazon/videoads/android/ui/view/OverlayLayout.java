/*
 * Animates the bottom overlay with the view's property animator between three states: hidden,
 * media control only (moved down by getMediaControlOnlyOffset), and fully up at translation zero.
 * Each public method cancels the running animation before starting its own. mediaControlOnly
 * records which place is wanted, so onLayout can keep the moved-down place in step with the
 * carousel's size. Fades out end in INVISIBLE through HideAtEndListener, and fades in clear that
 * listener. All the setters must have run before any of these methods, since show and the offset
 * use the views without checks.
 */
package com.amazon.videoads.android.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.app.R;

import lombok.Setter;

/**
 * The overlay over the bottom of the video: the media control (title, timer row, hints) above the
 * media control's bottom margin, then the carousel and the invisible bottom margin. With only the
 * media control showing, the layout is moved down so that everything below the media control's
 * bottom margin is off the screen; with the carousel showing it sits at its laid out place.
 * All methods run on the ui thread.
 */
public class OverlayLayout extends LinearLayout {

    @Setter private LinearLayout mediaControlMarginBottom;
    @Setter private SkipImageView skipImageView;
    @Setter private FrameLayout invisibleMarginBottom;
    @Setter private VideoTitleView videoTitleView;
    @Setter private TimerLayoutView timerLayoutView;

    /**
     * Whether the layout is in, or heading for, its media control only place. Touched only on the
     * ui thread.
     */
    private boolean mediaControlOnly = true;

    public OverlayLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Fades in the media control only, the carousel staying below the screen.
     */
    @RequiresUiThread
    public void fadeIn() {
        animate().cancel();
        mediaControlOnly = true;
        // Jumps, without animating, to the media control only place, so only alpha animates.
        setTranslationY(getMediaControlOnlyOffset());
        show();
        // setListener(null) drops a HideAtEndListener left by an earlier fade out, which the
        // property animator would otherwise keep and run when this fade in ends.
        animate().alpha(1f).setDuration(getDurationMs()).setListener(null);
    }

    /**
     * Fades out where the layout is.
     */
    @RequiresUiThread
    public void fadeOut() {
        // The current translation is kept, so the overlay fades where it stands, and
        // mediaControlOnly is left as it was.
        hideAnimated(getTranslationY(), null);
    }

    /**
     * Brings the carousel up below the media control that already shows.
     */
    @RequiresUiThread
    public void slideUp() {
        animate().cancel();
        mediaControlOnly = false;
        show();
        // Alpha is animated too, so a slide up started during a fade out also undoes the fade.
        animate().translationY(0f).alpha(1f).setDuration(getDurationMs()).setListener(null);
    }

    /**
     * Brings the whole overlay up from below while fading it in.
     */
    @RequiresUiThread
    public void slideUpFadeIn() {
        animate().cancel();
        mediaControlOnly = false;
        // Only a hidden overlay starts transparent and moved down; a visible one slides on from
        // wherever it is.
        if (getVisibility() != VISIBLE) {
            setAlpha(0f);
            setTranslationY(getMediaControlOnlyOffset());
        }
        show();
        animate().translationY(0f).alpha(1f).setDuration(getDurationMs()).setListener(null);
    }

    /**
     * Moves the carousel down out of the screen while fading the whole overlay out.
     *
     * @param animatorListener also told of the animation, may be null
     */
    @RequiresUiThread
    public void slideDownFadeOut(final Animator.AnimatorListener animatorListener) {
        // Set first, so a layout during the slide pulls the overlay straight to the moved-down
        // place.
        mediaControlOnly = true;
        hideAnimated(getMediaControlOnlyOffset(), animatorListener);
    }

    /**
     * The carousel's tabs and description fill in after the layout has been placed, which moves the
     * media control's bottom margin: the media control only place follows it. A layout before the
     * injection has handed in the margins has no such place yet.
     */
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        // Example: with the margin's bottom at 300 and the invisible margin's bottom at 720, the
        // place is 420. If the carousel grows and the invisible margin's bottom moves to 760, the
        // next layout sets 460.
        if (mediaControlOnly && invisibleMarginBottom != null && getTranslationY() != getMediaControlOnlyOffset()) {
            setTranslationY(getMediaControlOnlyOffset());
        }
    }

    private void hideAnimated(final float translationY, final Animator.AnimatorListener animatorListener) {
        animate().cancel();
        animate().translationY(translationY).alpha(0f).setDuration(getDurationMs())
                .setListener(new HideAtEndListener(animatorListener));
    }

    private void show() {
        setVisibility(VISIBLE);
        // A title too long for its line scrolls only while selected.
        videoTitleView.setSelected(true);
    }

    /**
     * The distance from the bottom of the media control's margin down to the bottom of the overlay.
     */
    private float getMediaControlOnlyOffset() {
        // Both bottoms are in this layout's own coordinates, so the difference does not depend on
        // this layout's translation.
        return getBottomInThisLayout(invisibleMarginBottom) - getBottomInThisLayout(mediaControlMarginBottom);
    }

    private int getBottomInThisLayout(final View descendant) {
        // Starts from the descendant's bounds at its own origin; offsetting through each parent
        // turns its bottom into this layout's coordinates.
        final Rect rect = new Rect(0, 0, descendant.getWidth(), descendant.getHeight());
        offsetDescendantRectToMyCoords(descendant, rect);
        return rect.bottom;
    }

    private long getDurationMs() {
        return getResources().getInteger(R.integer.overlay_animation_duration_ms);
    }

    /**
     * Makes the layout invisible when its fade out ends, unless another animation cancelled it, and
     * passes each callback on.
     */
    private final class HideAtEndListener implements Animator.AnimatorListener {
        private final Animator.AnimatorListener animatorListener;
        /**
         * There is one listener per hide, so the flag starts false each time; a later animation's
         * cancel sets it before the end callback arrives.
         */
        private boolean cancelled;

        HideAtEndListener(final Animator.AnimatorListener animatorListener) {
            this.animatorListener = animatorListener;
        }

        @Override
        public void onAnimationStart(final Animator animation) {
            if (animatorListener != null) {
                animatorListener.onAnimationStart(animation);
            }
        }

        @Override
        public void onAnimationEnd(final Animator animation) {
            if (!cancelled) {
                // INVISIBLE keeps the layout's size, so the offset can still be measured while the
                // overlay is hidden.
                setVisibility(INVISIBLE);
                // Deselecting stops the title scrolling that show started.
                videoTitleView.setSelected(false);
            }
            // The caller's listener hears the end whether or not the hide was cancelled.
            if (animatorListener != null) {
                animatorListener.onAnimationEnd(animation);
            }
        }

        @Override
        public void onAnimationCancel(final Animator animation) {
            cancelled = true;
            if (animatorListener != null) {
                animatorListener.onAnimationCancel(animation);
            }
        }

        @Override
        public void onAnimationRepeat(final Animator animation) {
            if (animatorListener != null) {
                animatorListener.onAnimationRepeat(animation);
            }
        }
    }
}
