/*
 * Draws a filled circular button with a soft shadow below it, a tint for pressed and hovered
 * states, reduced alpha when disabled and an outline when focused. The circle is inset from the
 * drawable bounds by the shadow padding, and the shadow path and its radial gradient are rebuilt
 * lazily in draw whenever mDirty is set by a change of bounds or padding. The button is either a
 * solid circle in mPaint's colour or a custom drawable clipped to the circle. State flags are read
 * from getState on each draw, and setState forwards them to the custom background.
 */
package amazon.fluid.widget;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import com.amazon.videoads.app.R;

/**
 * Draws circles with shadow and color gradient.
 */
final class CircleDrawableWithShadow extends Drawable {
    /**
     * The rectangle enclosing the Button.
     */
    private final RectF mButtonBounds;

    /**
     * The Path used for drawing the circular Button shadow.
     */
    private Path mCircularShadowPath;

    /**
     * Paint used for drawing the Button.
     */
    private Paint mPaint;

    /**
     * Paint used for drawing the Button focus.
     */
    private Paint mFocusPaint;

    /**
     * Paint used for drawing the shadow.
     */
    private Paint mShadowPaint;

    /**
     * Whether to recompute mCircularShadowPath.
     */
    private boolean mDirty = true;

    /**
     * Custom Background, if any
     */
    private Drawable mCustomBackground;

    /**
     * The Path used for clipping the custom background.
     */
    private Path mClipPath;

    /**
     * Colors of the shadow and of the pressed and hovered states, and the disabled alpha.
     */
    private final int mShadowStartColor;
    private final int mShadowEndColor;
    private final int mPressedDarkenColor;
    private final int mHoverDarkenColor;
    private final int mPressedLightenColor;
    private final int mHoverLightenColor;
    private final int mDisabledAlpha;

    /**
     * Radius of the Button.
     */
    private float mRadius;
    /**
     * mShadowSize is always 0.7 times mShadowPadding; both are set together in setShadowPadding.
     */
    private float mShadowPadding;
    private float mShadowSize;

    public CircleDrawableWithShadow(Resources res) {
        mShadowStartColor = res.getColor(R.color.f_fab_shadow_start_color);
        mShadowEndColor =  res.getColor(R.color.f_fab_shadow_end_color);
        mPressedDarkenColor = res.getColor(R.color.f_fab_pressed_darken);
        mHoverDarkenColor = res.getColor(R.color.f_fab_hover_darken);
        mPressedLightenColor = res.getColor(R.color.f_fab_pressed_lighten);
        mHoverLightenColor = res.getColor(R.color.f_fab_hover_lighten);
        mDisabledAlpha = res.getInteger(R.integer.f_fab_disabled_alpha);

        // mShadowPadding is already 0 at this point, so this call changes nothing and mShadowSize
        // stays 0.
        setShadowPadding(0);
        mRadius = 0;

        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPaint.setColor(Color.WHITE);

        mClipPath = new Path();

        mFocusPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mFocusPaint.setColor(res.getColor(R.color.f_fab_focus_outline));
        mFocusPaint.setStrokeWidth(res.getDimensionPixelSize(R.dimen.f_fab_focus_stroke_width));
        mFocusPaint.setStyle(Paint.Style.STROKE);

        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mShadowPaint.setStyle(Paint.Style.FILL);
        mShadowPaint.setDither(true);

        mButtonBounds = new RectF();
    }

    /**
     * Sets the alpha value of this Drawable.
     *
     * @param alpha alpha value, expected to be 0..255
     */
    @Override
    public void setAlpha(int alpha) {
        // Alpha and colour filter set here are replaced in draw, which resets both on every pass.
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        mPaint.setColorFilter(cf);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // The shadow path and gradient depend on the bounds, so they are rebuilt on the next draw.
        mDirty = true;
    }

    /**
     * Opacity value for the whole of the Button
     */
    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Sets a custom background drawable for the Button.
     */
    public void setCustomBackground(Drawable background) {
        this.mCustomBackground = background;
    }

    /**
     * Sets the color of the Button.
     */
    public void setColor(int color) {
        this.mPaint.setColor(color);
    }

    /**
     * Sets the radius of the Button.
     */
    public void setRadius(float radius) {
        this.mRadius = radius;
    }

    /**
     * Sets the shadow padding of the Button.
     */
    public void setShadowPadding(float padding) {
        // Equal values return early, which skips the rebuild and the redraw.
        if (padding != mShadowPadding) {
            mShadowPadding = padding;
            mShadowSize = 0.7f * padding;
            mDirty = true;
            invalidateSelf();
        }
    }

    /**
     * The full diameter plus padding on both sides: a radius of 40 and padding of 10 give 100.
     */
    float getMinWidth() {
        return (mRadius + mShadowPadding) * 2f;
    }

    float getMinHeight() {
        return (mRadius + mShadowPadding) * 2f;
    }

    /**
     * Reads the state flags, rebuilds the shadow if needed, then draws the shadow, the fill and
     * the focus ring in that order so each paints over the one before.
     */
    @Override
    public void draw(Canvas canvas) {
        boolean pressed = false;
        boolean enabled = false;
        boolean focused = false;
        boolean hovered = false;

        int[] states = getState();
        for (int i = 0; i < states.length; i++) {
            switch (states[i]) {
                case android.R.attr.state_enabled:
                    enabled = true;
                    break;
                case android.R.attr.state_focused:
                    focused = true;
                    break;
                case android.R.attr.state_pressed:
                    pressed = true;
                    break;
                case android.R.attr.state_hovered:
                    hovered = true;
                    break;
            }
        }

        Rect bounds = getBounds();

        // The button box is the bounds inset by the shadow padding on every side.
        if (mDirty) {
            mButtonBounds.set(
                    bounds.left + mShadowPadding,
                    bounds.top + mShadowPadding,
                    bounds.right - mShadowPadding,
                    bounds.bottom - mShadowPadding);

            if (mCircularShadowPath == null) {
                mCircularShadowPath = new Path();
            } else {
                mCircularShadowPath.reset();
            }
            // The shadow circle has the bounds' width as its diameter and sits against the bottom
            // edge, its centre one radius above the bottom.
            mCircularShadowPath.addCircle(bounds.width()/2, bounds.height() - bounds.width()/2, bounds.width()/2, Path.Direction.CW);
            mCircularShadowPath.close();

            float radius = (mButtonBounds.width() / 2f);
            // The gradient stays at the start colour up to 90% of the button radius, then fades
            // out at button radius plus shadow size: 100x100 bounds with padding 10 give a button
            // radius of 40, shadow size 7, a gradient radius of 47 and a middle stop of 0.9 * 40 /
            // 47, about 0.77.
            float middle = (0.9f * radius / (mShadowSize + radius));
            mShadowPaint.setShader(new RadialGradient(
                    bounds.width()/2, bounds.height() - bounds.width()/2,
                    radius + mShadowSize,
                    new int[]{mShadowStartColor, mShadowStartColor, mShadowEndColor},
                    new float[]{0f, middle, 1f},
                    Shader.TileMode.CLAMP));

            mDirty = false;
        }

        if (enabled) {
            int restore = canvas.save();
            // The shadow is drawn only when enabled, shifted down by padding minus shadow size
            // (3px in the example above) so it shows mostly below the button.
            canvas.translate(0, mShadowPadding - mShadowSize);
            canvas.drawPath(mCircularShadowPath, mShadowPaint);
            canvas.restoreToCount(restore);
        }

        // dark colors are lightened and bright colors darkened for the pressed and hovered states
        boolean lighten = !AsyncVolumeChanger.isBrightColored(mPaint.getColor());
        // The test takes a weighted sum of the red, green and blue values and calls the colour
        // bright above 25; LIGHTEN keeps the lighter of tint and colour, and DARKEN the darker.
        PorterDuff.Mode mode = lighten ? PorterDuff.Mode.LIGHTEN : PorterDuff.Mode.DARKEN;

        // Reset on every draw so a filter or alpha from an earlier state does not carry over.
        mPaint.setColorFilter(null);
        mPaint.setAlpha(255);

        // Disabled wins over pressed, and pressed over hovered; an enabled button with neither
        // keeps the plain colour.
        if (!enabled) mPaint.setAlpha(mDisabledAlpha);
        else if (pressed) mPaint.setColorFilter(new PorterDuffColorFilter(lighten ? mPressedLightenColor : mPressedDarkenColor, mode));
        else if (hovered) mPaint.setColorFilter(new PorterDuffColorFilter(lighten ? mHoverLightenColor : mHoverDarkenColor, mode));

        // The custom background is clipped to the button circle and stretched over its box; it
        // does not use mPaint, so the state tints and disabled alpha above do not reach it.
        if (mCustomBackground != null) {
            mClipPath.reset();
            mClipPath.addCircle(mButtonBounds.centerX(), mButtonBounds.centerY(), mButtonBounds.width() / 2f, Path.Direction.CW);
            int clipRestore = canvas.save();
            canvas.clipPath(mClipPath);

            mCustomBackground.setBounds((int)mButtonBounds.left, (int)mButtonBounds.top, (int)mButtonBounds.right, (int)mButtonBounds.bottom);
            mCustomBackground.draw(canvas);
            canvas.restoreToCount(clipRestore);
        } else {
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right)/2f, (mButtonBounds.top + mButtonBounds.bottom)/2f, mButtonBounds.width() / 2f, mPaint);
        }

        // The ring is stroked over the fill with the same centre and radius, so half its width
        // lies outside the circle.
        if (focused) {
            canvas.drawCircle((mButtonBounds.left + mButtonBounds.right)/2f, (mButtonBounds.top + mButtonBounds.bottom)/2f, mButtonBounds.width() / 2f, mFocusPaint);
        }
    }

    @Override
    public boolean isStateful() {
        return true;
    }

    @Override
    public boolean setState(int[] stateSet) {
        // The custom background gets the same states so its own state drawables match, and the
        // redraw happens even when the state did not change.
        boolean changed = super.setState(stateSet);

        if (mCustomBackground != null) {
            mCustomBackground.setState(stateSet);
        }
        invalidateSelf();
        return changed;
    }
}
