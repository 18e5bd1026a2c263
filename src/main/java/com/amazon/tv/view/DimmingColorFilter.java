package com.amazon.tv.view;

import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.util.SparseArray;

/**
 *  This class has the ability to dim a colored bitmap image. The current implementation
 *  only has the ability to dim by using grayscale. The darker the grayscale the more
 *  dimmed the image is. There are 255 levels of dimming with clipping being 0 dimming
 *  and 255 being total dimming (black).
 *
 */
public final class DimmingColorFilter {
    /**
     * Shared by every instance and keyed by dim level 1..255. Each level's LightingColorFilter is
     * built once and reused.
     */
    private static final SparseArray<ColorFilter> FILTERS = new SparseArray<ColorFilter>(256);

    private float mDimAmount = 0;

    private final float mMaxDimAmount;

    public DimmingColorFilter(final float maxDim) {
        mMaxDimAmount = maxDim;
    }

    public DimmingColorFilter() {
        this(0.5f);
    }


    /**
     * Set dim amount.
     *
     * @param amount value between 0-1 to indicate the dim amount
     * @return true if the dim amount changed
     */
    public final boolean setDimmedAmount(final float amount) {
        // The stored amount is the input scaled by the max. For example, amount 1 with the default
        // max of 0.5 stores 0.5.
        final float newdim = amount * mMaxDimAmount;
        if (newdim != mDimAmount) {
            mDimAmount = newdim;
            return true;
        }
        return false;
    }

    public final float getDimmedAmount() {
        return mDimAmount;
    }

    public final ColorFilter getColorFilter(final int gray) {
        // The level is truncated. For example, dim 0.5 with gray 200 gives level 100, whose filter
        // multiplies each channel by 155/255.
        final int color = (int) (mDimAmount * gray);

        // Level 0 (no dimming) and levels above 255 return null, so callers must handle a missing
        // filter.
        if (color <= 0 || color > 255) {
            return null;
        }

        ColorFilter filter = FILTERS.get(color);
        if (filter == null) {
            int temp = 255 - color;
            filter = new LightingColorFilter(Color.rgb(temp, temp, temp), 0);
            FILTERS.put(color, filter);
        }

        return filter;
    }
}
