/*
 * A LinearLayout subclass with no behaviour of its own: both constructors pass the context, the
 * attributes and, where given, the default style straight to LinearLayout, so it is built from
 * layout attributes like a plain LinearLayout.
 */
package com.amazon.videoads.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The row of the media control holding the playhead label, the progress bar and the duration label,
 * and, during ads, the ad label, the ad's playhead and duration and the skip countdown.
 */
public class TimerLayoutView extends LinearLayout {

    public TimerLayoutView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public TimerLayoutView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
