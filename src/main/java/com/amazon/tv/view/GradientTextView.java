/*
 * A TextView that, when both a gradient style and a bottom color are set, puts a linear gradient
 * shader on its text paint for a single onDraw and removes it afterwards. The gradient starts at
 * the current text color and ends at the bottom color resolved for the current drawable state, so
 * both follow states such as focused or pressed. drawableStateChanged asks for the redraw that
 * picks up a changed bottom color. The setters only store values and invalidate; the gradient is
 * rebuilt on every gradient draw, so it follows the view's latest size and padding.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView whose text can be drawn in a gradient from its text color to a second, "bottom",
 * color. Both colors follow the view's state.
 */
public class GradientTextView extends TextView {
    /** Gradient styles, see {@link #setGradientStyle(int)}. */
    public static final int GRADIENT_NONE = 1;
    public static final int GRADIENT_HORIZONTAL = 2;
    public static final int GRADIENT_VERTICAL = 3;

    /**
     * GRADIENT_NONE by default, so text draws plainly until a style is chosen.
     */
    private int mGradientStyle = GRADIENT_NONE;
    private ColorStateList mBottomColor;

    public GradientTextView(Context context) {
        super(context);
    }

    public GradientTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GradientTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param gradientStyle {@link #GRADIENT_NONE} for plain text, {@link #GRADIENT_HORIZONTAL} for
     *                      text color at the left to bottom color at the right,
     *                      {@link #GRADIENT_VERTICAL} for text color at the top to bottom color at
     *                      the bottom
     */
    public void setGradientStyle(int gradientStyle) {
        // Redraws only when the style actually changes.
        if (mGradientStyle != gradientStyle) {
            mGradientStyle = gradientStyle;
            invalidate();
        }
    }

    public int getGradientStyle() {
        return mGradientStyle;
    }

    /**
     * @param bottomColor the color the gradient ends in; null draws plain text
     */
    public void setBottomColor(ColorStateList bottomColor) {
        mBottomColor = bottomColor;
        // Redraws on every call; the new list is not compared with the old one.
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // A bottom color that is the same in every state cannot change here, so it needs no
        // redraw.
        if (mBottomColor != null && mBottomColor.isStateful()) {
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Any other style value, or a missing bottom color, falls back to plain drawing without
        // touching the paint.
        final boolean gradient = mBottomColor != null
                && (mGradientStyle == GRADIENT_HORIZONTAL || mGradientStyle == GRADIENT_VERTICAL);
        if (!gradient) {
            super.onDraw(canvas);
            return;
        }
        final int startColor = getCurrentTextColor();
        // When no state in the list matches, the list's default color is used.
        final int endColor = mBottomColor.getColorForState(getDrawableState(), mBottomColor.getDefaultColor());
        final Shader shader;
        if (mGradientStyle == GRADIENT_VERTICAL) {
            final float top = getExtendedPaddingTop();
            final float bottom = getHeight() - getExtendedPaddingBottom();
            // The gradient covers the text area inside the extended padding, and Math.max keeps
            // its ends at least 1 px apart. Example: height 30 with padding 20 at the top and 15
            // at the bottom gives top 20 and bottom 15, so the end becomes 21.
            shader = new LinearGradient(0, top, 0, Math.max(bottom, top + 1), startColor, endColor, Shader.TileMode.CLAMP);
        } else {
            // A style that gets here but is not vertical is horizontal, running across the width
            // inside the compound padding.
            final float left = getCompoundPaddingLeft();
            final float right = getWidth() - getCompoundPaddingRight();
            shader = new LinearGradient(left, 0, Math.max(right, left + 1), 0, startColor, endColor, Shader.TileMode.CLAMP);
        }
        getPaint().setShader(shader);
        // The finally removes the shader even if drawing throws, so the paint never keeps a
        // gradient sized for an earlier draw.
        try {
            super.onDraw(canvas);
        } finally {
            getPaint().setShader(null);
        }
    }
}
