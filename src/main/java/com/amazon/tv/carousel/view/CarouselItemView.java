/*
 * Relative layout used as a carousel item, drawn with a decorator and a shadow decoration and
 * tinted by a dimming color filter. Its setters report whether anything changed and invalidate
 * only in that case, which lets callers adjust selection or dimming repeatedly without forcing a
 * redraw each time.
 */
package com.amazon.tv.carousel.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.amazon.tv.carousel.decorations.ShadowDecoration;
import com.amazon.tv.carousel.decorations.ViewDecorator;
import com.amazon.tv.view.DimmingColorFilter;

public class CarouselItemView extends RelativeLayout implements ICarouselItemView {
    private ViewDecorator mDecorator = new ViewDecorator();
    private DimmingColorFilter mDimmingColorFilter = new DimmingColorFilter();
    private ShadowDecoration mShadowDecoration;

    static {
        new Rect();
        new Rect();
    }

    public CarouselItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mShadowDecoration = new ShadowDecoration(context);
        // ViewGroups skip their own drawing by default, and clearing this flag lets the view draw
        // itself.
        this.setWillNotDraw(false);
    }

    public CarouselItemView(Context context) {
        this(context, null);
    }

    public CarouselItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public final void setUse2dListShadows(boolean use2dListShadows) {
        this.mShadowDecoration.setUse2dListShadows(use2dListShadows);
    }

    public final boolean setSelectAmount(float selectAmount) {
        // Non-short-circuit OR so both decorations are updated.
        if (!(this.mDecorator.setSelectAmount(selectAmount) | this.mShadowDecoration.setSelectAmount(selectAmount))) {
            return false;
        }
        invalidate();
        return true;
    }

    public final boolean setDimmedAmount(float dimmedAmount) {
        // The decorator gets a new filter and the view redraws only when the dimmed amount
        // actually changed.
        if (!this.mDimmingColorFilter.setDimmedAmount(dimmedAmount)) {
            return false;
        }
        this.mDecorator.setColorFilter(this.mDimmingColorFilter.getColorFilter(255));
        invalidate();
        return true;
    }

    public final float getDimmedAmount() {
        return this.mDimmingColorFilter.getDimmedAmount();
    }

    /**
     * Mode 1 turns 2D list shadows off and mode 2 turns them on; any other mode leaves them
     * unchanged.
     */
    public final void setMode(int mode) {
        switch (mode - 1) {
            case 0:
                setUse2dListShadows(false);
                return;
            case 1:
                setUse2dListShadows(true);
                return;
            default:
                return;
        }
    }
}
