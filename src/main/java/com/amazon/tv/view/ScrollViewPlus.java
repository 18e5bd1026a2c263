/*
 * A ScrollView whose arrow-key scroll step can be raised to nearly a full page by a one-way
 * switch; nothing turns it back off.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that, once {@link #setMaxScrollAmount()} is called, moves by a whole page of its
 * visible height on an arrow key instead of ScrollView's half page.
 */
public class ScrollViewPlus extends ScrollView {
    private boolean mPageScroll = false;

    public ScrollViewPlus(Context context) {
        super(context);
    }

    public ScrollViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewPlus(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Makes an arrow key scroll by the visible height less the fading edge, so the line under the
     * edge stays in view.
     */
    public void setMaxScrollAmount() {
        mPageScroll = true;
    }

    @Override
    public int getMaxScrollAmount() {
        if (!mPageScroll) {
            return super.getMaxScrollAmount();
        }
        // The visible content height less the fading edge: height 1000, padding 20 top and bottom,
        // and an edge of 30 give 930.
        final int visible = getHeight() - getPaddingTop() - getPaddingBottom() - getVerticalFadingEdgeLength();
        // Never less than ScrollView's own amount, so a view that is tiny or not yet measured
        // still scrolls.
        return Math.max(visible, super.getMaxScrollAmount());
    }
}
