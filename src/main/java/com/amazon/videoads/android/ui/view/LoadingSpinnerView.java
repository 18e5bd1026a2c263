/*
 * Progress spinner whose show and hide set its visibility through a runnable posted with the
 * view's own post. Calls from a player thread therefore land in order on the ui thread.
 */
package com.amazon.videoads.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.amazon.videoads.android.util.VisibilityRunnable;

/**
 * The spinner shown over the video while it loads. show and hide may be called from any thread: the
 * change is posted to the view's UI thread.
 */
public class LoadingSpinnerView extends ProgressBar {

    public LoadingSpinnerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingSpinnerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    public void show() {
        post(new VisibilityRunnable(this, VISIBLE));
    }

    public void hide() {
        post(new VisibilityRunnable(this, GONE));
    }
}
