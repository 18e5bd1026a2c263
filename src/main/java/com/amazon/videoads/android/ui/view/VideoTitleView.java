/*
 * A TextView subclass with no behaviour of its own: the constructors hand context, attributes and
 * default style to TextView. Any marquee scrolling therefore comes from the attributes it is given
 * or from its callers, since nothing here sets it.
 */
package com.amazon.videoads.android.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Shows the title of the video playing, above the playhead and duration of the media control. A
 * title too long for one line scrolls (marquee) while the view is selected; OverlayLayout selects it
 * while the overlay shows.
 */
public class VideoTitleView extends TextView {

    public VideoTitleView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoTitleView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }
}
