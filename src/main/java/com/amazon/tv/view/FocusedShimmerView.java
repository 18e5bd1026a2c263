package com.amazon.tv.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.amazon.videoads.app.R;

/**
 * Singleton view that draws the shared focus shimmer gradient and its edge lines.
 */
public final class FocusedShimmerView extends View {
    /**
     * Created on first call with the application context. Contexts passed in later calls are
     * ignored.
     */
    private static FocusedShimmerView sInstance;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    // Specifically a drawable so we can reset bounds and reuse
    private Drawable mEdgeDrawable = null;

    private View mParentView;

    private FocusedShimmerView(final Context ctx) {
        super(ctx);
        mEdgeDrawable =
                new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                        R.drawable.box_edge_x_y));
        // ADD sums the white gradient onto the pixels below, brightening them rather than covering
        // them.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
    }

    public static FocusedShimmerView getInstance(final Context ctx) {
        if (sInstance == null) {
            sInstance = new FocusedShimmerView(ctx.getApplicationContext());
        }
        return sInstance;
    }

    public final void setupAndPlayAnimation(final View parent, final float glowWidth,
            final float alpha, final float speed) {
        final FocusedShimmerGradient shimGrad = FocusedShimmerGradient.getShimmerGradient();
        if (shimGrad != null) {
            mParentView = parent;
            // The angle is fixed at 45 degrees. This view's own left and top are passed as canvas
            // offsets because draw() paints in parent coordinates.
            shimGrad.setupAndPlayAnimation(this,
                    45f, glowWidth, alpha, speed, this.getLeft(), this.getTop());
            // Ensure the gradient is only updated if it has drifted from the shared value in
            // the FocusedShimmerGradient
            if (mPaint.getShader() == null
                    || !shimGrad.getGradient().equals(mPaint.getShader())) {
                // The gradient object is replaced whenever glow width or alpha change, so the
                // paint has to pick up the new instance.
                mPaint.setShader(shimGrad.getGradient());
            }
        }
    }

    /**
     * Stops the shimmer if this view owns it.
     */
    public final void stopAnimation() {
        final FocusedShimmerGradient shimGrad = FocusedShimmerGradient.getShimmerGradient();
        // Only stop the gradient when the shimmer view owns the gradient.
        if (shimGrad != null && shimGrad.getAttachedView() == this) {
            shimGrad.stopAnimation();
            mParentView = null;
        }
    }

    /**
     * @return the view the shimmer was last started for
     */
    public final View getParentView() {
        return mParentView;
    }

    /**
     * Change the cords to the new cords if they are not the same.
     *
     * @param l the new left cord
     * @param t the new top cord
     * @param r the new right cord
     * @param b the new bottom cord
     * @return true if the cords were changed
     */
    public final boolean attemptLayout(final int l, final int t, final int r, final int b) {
        // Calls layout only when the bounds differ, and reports whether it did.
        if (getLeft() == l && getRight() == r && getTop() == t && getBottom() == b) {
            return false;
        } else {
            layout(l, t, r, b);
            return true;
        }
    }

    @Override
    public final void draw(final Canvas cv) {
        // Need to change the alpha over time, as the shader tends to do
        final FocusedShimmerGradient shader = FocusedShimmerGradient.getShimmerGradient();
        // Draws nothing while the shimmer is disabled or before the first setup has set a shader.
        if (mPaint.getShader() != null && shader != null) {
            // Save the translation of the x dimension to avoid recalculating it over
            // and over again
            final float px = shader.getXTranslation();
            // Main update and reference to the alpha fading
            final float aPct = shader.getAlpha();
            // View alpha and both paints follow the same fade. For example, 0.5 gives a paint
            // alpha of 127.
            setAlpha(aPct);
            // Set alpha for the outer glow and the inner edges
            mPaint.setAlpha((int) (aPct * 255f));
            mEdgeDrawable.setAlpha((int) (aPct * 255f));
            // Save the canvas state for clipping
            cv.save();
            final int l = getLeft();
            final int r = getRight();
            final int t = getTop();
            final int b = getBottom();
            final int w = getWidth();
            // Clipping uses the same parent-space rectangle as the fill, matching the offsets
            // given to the shader.
            cv.clipRect(l, t, r, b);
            // Easiest relative calculation to draw glow w.r.t. screen display
            cv.drawRect(l, t, r, b, mPaint);
            // Draw the right edge line using the right edge height of the gradient
            int rEdgeTop = (int) (px - w);
            // Draws a 2 px line at the right edge. It starts at the top once the translation
            // equals the view width and is rightEdgeHeight tall.
            mEdgeDrawable.setBounds(r - 2, rEdgeTop + t, r,
                    (int) (px - w + shader.getRightEdgeHeight()) + t);
            mEdgeDrawable.draw(cv);
            // Keep the top edge line clear of the right edge line
            cv.clipRect(l, t, r - 2, b);
            // Draw the top edge line using the top edge width of the gradient
            int lEdgeLeft = (int) px + l;
            // A 2 px line along the top from the band's x position, clipped short of the right 2
            // px column so the two lines do not add twice.
            mEdgeDrawable.setBounds(lEdgeLeft, t,
                    (int) (shader.getTopEdgeWidth() + px)
                    + l, t + 2);
            mEdgeDrawable.draw(cv);
            // Restore the clip
            cv.restore();
        }
    }
}
