/*
 * Draws a press-and-release highlight behind a view while a bounce view animation loaded from
 * resources plays. start launches the animation only when idle. The animation's start callback
 * enters the press phase and schedules a Timer task that flips to the release phase after the
 * press duration. Its end callback returns to idle and notifies the listener through the view.
 * onDraw reads the shared phase, start time and duration to fade the nine-patch in during the
 * press and out during the release.
 */
package com.amazon.tv.animation;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;

import com.amazon.videoads.app.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ClickAnimation class.
 */
public final class ClickAnimation {

    /**
     * Phase shared with the Timer thread: 0 idle, 1 press, -1 release. It is volatile because
     * onDraw and start read it without the lock.
     */
    volatile int mDirection = 0;
    volatile long mStart = 0;
    volatile long mDuration = 0;
    int mUpDuration;
    private int mDownDuration;
    private View mView;
    private android.view.animation.Animation mAnimation;
    private Listener mListener = null;
    private NinePatchDrawable mBackground = null;
    private Rect mClipBounds = new Rect();
    private TimerTask mSwitchTask = null;

    private android.view.animation.Animation.AnimationListener mAnimationListener =
            new android.view.animation.Animation.AnimationListener() {

        @Override
        public final void onAnimationEnd(final android.view.animation.Animation animation) {
            // Clearing the pending task here makes a timer task that fires later return without
            // touching the phase.
            synchronized (ClickAnimation.this) {
                mSwitchTask = null;
                mDirection = 0;
            }

            // The listener is called through the view's message queue rather than directly inside
            // the animation callback.
            mView.post(new Runnable() {

                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onClickFinished();
                    }
                }

            });
        }

        @Override
        public final void onAnimationRepeat(final android.view.animation.Animation animation) {
        }

        @Override
        public final void onAnimationStart(final android.view.animation.Animation animation) {
            final TimerTask task;
            synchronized (ClickAnimation.this) {
                mDuration = mDownDuration;
                mStart = System.currentTimeMillis();
                mDirection = 1;

                // A Timer thread switches to the release phase once the press phase's duration
                // has elapsed, unless the animation has ended by then.
                task = new TimerTask() {
                    public void run() {
                        synchronized (ClickAnimation.this) {
                            // Only the task stored by the latest start may switch phases; a task
                            // from a run that already ended or was replaced exits.
                            if (mSwitchTask != this) {
                                return;
                            }
                            mSwitchTask = null;
                            mDuration = mUpDuration;
                            mStart = System.currentTimeMillis();
                            mDirection = -1;
                        }
                    }
                };
                mSwitchTask = task;
            }
            // Each start uses a fresh Timer. Scheduling happens outside the lock, and the task's
            // own identity check covers an end that arrives first.
            new Timer().schedule(task, mDownDuration);
        }

    };

    public ClickAnimation() {
    }

    /**
     * Constructor.
     *
     * @param view  The View to attach the clcik animation.
     * @param attrs The AttributeSet from the view.
     */
    public ClickAnimation(final View view, final AttributeSet attrs) {
        Context context = view.getContext();
        Resources res = view.getResources();

        mView = view;
        mAnimation = AnimationUtils.loadAnimation(context, R.anim.click_bounce_animation);
        mDownDuration = res.getInteger(R.integer.click_down_duration_ms);
        mUpDuration = res.getInteger(R.integer.click_up_duration_ms);

        final TypedArray clicka = context.obtainStyledAttributes(attrs, com.amazon.tv.uilibrary.R.styleable.ClickAnimation);
        // Index 0 of the ClickAnimation styleable; a positive id means a drawable was given,
        // otherwise no highlight is drawn.
        int resId = clicka.getResourceId(0, -1);
        if (resId > 0) {
            // The resource must be a nine-patch, or this cast throws ClassCastException.
            mBackground = (NinePatchDrawable) mView.getResources().getDrawable(resId);

        } else {
            mBackground = null;
        }
        clicka.recycle();
    }

    /**
     * Starts the click animation if none is running.
     */
    public final boolean start(final Listener listener) {
        boolean ret = false;
        // A second start while a click is running is ignored and returns false.
        if (mDirection == 0) {
            mListener = listener;
            // NOTE: mAnimation shouldn't be null, but add this null check to be sure.
            if (mAnimation != null) {
                mAnimation.reset();
                mAnimation.setAnimationListener(mAnimationListener);
                mView.startAnimation(mAnimation);
                ret = true;
            }
        }
        return ret;
    }

    /**
     * The onDraw method of the animated view for the click drawing.
     */
    public final void onDraw(final Canvas canvas) {
        if (mBackground != null && mDirection != 0) {
            // Elapsed time is clamped to the phase duration. For example, 50 ms into a 200 ms
            // phase gives 0.25, or 0.75 in the release phase, so the highlight fades back out.
            float progress =
                    Math.min(System.currentTimeMillis() - mStart, mDuration) /
                            (float) mDuration;

            if (mDirection < 0) {
                progress = 1 - progress;
            }

            // The bounce animation's own interpolator shapes the fade, scaled to an alpha from 0
            // to 255.
            int alpha = (int) (255 * mAnimation.getInterpolator().getInterpolation(progress));

            if (alpha > 0) {
                mBackground.setAlpha(alpha);

                // The highlight fills the canvas's current clip bounds.
                canvas.getClipBounds(mClipBounds);

                mBackground.setBounds(mClipBounds);
                mBackground.draw(canvas);
            }

            // Keeps requesting frames while a phase is active; once the end callback sets the
            // phase to 0, the highlight stops redrawing.
            mView.invalidate();
        }
    }

    /**
     * An interface to return events from the click animation.
     */
    public interface Listener {
        /**
         * Called when the click animation finished.
         */
        void onClickFinished();
    }

}
