/*
 * An ImageSpan subclass that changes only drawing, placing the drawable midway between the line's
 * top and bottom.
 */
package com.amazon.tv.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * Draws a drawable in place of the text it spans, centred vertically on the line, so an icon
 * taller or shorter than the text sits in the middle of it instead of on the baseline
 * ({@link IconTextView}). The drawable's bounds must be set.
 */
public class CenterableDrawableSpan extends ImageSpan {

    public CenterableDrawableSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        final Drawable drawable = getDrawable();
        canvas.save();
        // The offset is half the spare line height: for a line from top 0 to bottom 40 with a
        // drawable 20 high, it draws at y 10.
        canvas.translate(x, top + (bottom - top - drawable.getBounds().height()) / 2f);
        drawable.draw(canvas);
        // Restoring undoes the translation, so later spans on the same canvas draw where they
        // expect.
        canvas.restore();
    }
}
