/*
 * A LinearLayout whose layout direction is fixed to left-to-right. Its children keep left-to-right
 * order even when the locale or parent is right-to-left.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * This class represents a LinearLayout that always draws left to right.
 */
public class LinearLayoutLTR extends LinearLayout
{

    public LinearLayoutLTR(final Context context)
    {
        super(context);
    }

    public LinearLayoutLTR(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LinearLayoutLTR(final Context context,
                           final AttributeSet attrs,
                           final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Skips base RTL resolution; false reports that nothing was resolved.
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

    /**
     * Constant result means inherited direction is ignored.
     */
    @Override
    public int getLayoutDirection()
    {
        return LAYOUT_DIRECTION_LTR;
    }

}
