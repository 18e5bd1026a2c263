/*
 * Fades a text hint in and out with the view's property animator, over a duration read from
 * resources. Each fade cancels the one running, so the latest call wins.
 */
package com.amazon.videoads.android.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.amazon.videoads.android.util.AnimatorListenerBase;
import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.app.R;

/**
 * The hint under the media control telling that the down key brings up the related videos. It
 * fades in while only the media control shows and fades out when the carousel comes up.
 */
public class DownKeyHintView extends TextView {

    public DownKeyHintView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public DownKeyHintView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @RequiresUiThread
    public void fadeIn() {
        // Cancelling a running fade out first keeps it from hiding the view at its end.
        animate().cancel();
        setVisibility(VISIBLE);
        // Clearing the listener matters because the view's animator keeps the last listener set;
        // without this, a fade out's listener would also run at the end of this fade in.
        animate().alpha(1f).setDuration(getFadeDurationMs()).setListener(null);
    }

    /**
     * The view keeps its layout space (INVISIBLE), so the media control does not move.
     */
    @RequiresUiThread
    public void fadeOut() {
        animate().cancel();
        animate().alpha(0f).setDuration(getFadeDurationMs()).setListener(new AnimatorListenerBase() {
            // This flag is fresh for each fade out. The cancel in a later fade raises cancel
            // before end, and the flag keeps that end from hiding a view that is being faded in.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(final Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(final Animator animation) {
                if (!cancelled) {
                    setVisibility(INVISIBLE);
                }
            }
        });
    }

    private long getFadeDurationMs() {
        return getResources().getInteger(R.integer.down_key_hint_fade_duration_ms);
    }
}
