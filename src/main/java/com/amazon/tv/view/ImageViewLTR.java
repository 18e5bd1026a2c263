/*
 * An ImageView whose layout direction is fixed to left-to-right. The three overrides report LTR
 * and skip RTL property resolution, so a right-to-left direction from the locale or parent is
 * never applied.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * This class represents an ImageView that always draws left to right.
 */
public class ImageViewLTR extends ImageView
{

    public ImageViewLTR(final Context context)
    {
        super(context);
    }

    public ImageViewLTR(final Context context,
                             final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public ImageViewLTR(final Context context,
                             final AttributeSet attrs,
                             final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Skips the base resolution step entirely; returning false reports that no properties were
     * resolved.
     */
    @Override
    public boolean resolveRtlPropertiesIfNeeded()
    {
        return false;
    }

    @Override
    public boolean canResolveLayoutDirection()
    {
        return true;
    }

    @Override
    public int getLayoutDirection()
    {
        return LAYOUT_DIRECTION_LTR;
    }

}
