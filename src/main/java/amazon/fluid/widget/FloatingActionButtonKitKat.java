/*
 * Delegate for devices below API 21 that draws the button as a CircleDrawableWithShadow, installed
 * as the view's background at construction. Each setter updates that drawable and invalidates the
 * button only when the value changes. The button's measured size comes from the drawable's minimum
 * size.
 */
package amazon.fluid.widget;

import android.graphics.drawable.Drawable;

/***
 * Custom drawing used by the FloatingActionButton below API 21.
 */
final class FloatingActionButtonKitKat implements FloatingActionButtonDelegate {
    private float mElevation;
    private int mDiameter;
    private int mColor;
    private CircleDrawableWithShadow mDrawable;
    private FloatingActionButton mFab;

    public FloatingActionButtonKitKat(FloatingActionButton fab) {
        mFab = fab;
        mDrawable = new CircleDrawableWithShadow(mFab.getResources());
        // The button does not override setBackgroundDrawable, so the drawable is installed
        // directly rather than through the button's setBackground.
        mFab.setBackgroundDrawable(mDrawable);
    }

    /***
     * Use custom shape and selector drawables
     *
     * @param background custom shape and selector drawables
     */
    @Override
    public void setBackground(Drawable background) {
        // Custom backgrounds go into the circle drawable instead of replacing it, so the shadow
        // drawable stays the view's background.
        mDrawable.setCustomBackground(background);
    }

    @Override
    public void setElevation(float elevation) {
        if (elevation != mElevation) {
            mElevation = elevation;
            mDrawable.setShadowPadding(elevation);
            mFab.invalidate();
        }
    }

    @Override
    public void setDiameter(int diameter) {
        if (diameter != mDiameter) {
            mDiameter = diameter;
            // Radius is diameter / 2 in integer math, so a diameter of 41 gives a radius of 20.
            mDrawable.setRadius(diameter / 2);
            mFab.invalidate();
        }
    }

    @Override
    public void setCircleColor(int color) {
        if (color != mColor) {
            mColor = color;
            mDrawable.setColor(color);
            this.mFab.invalidate();
        }
    }

    @Override
    public float getMinWidth() {
        return mDrawable.getMinWidth();
    }

    @Override
    public float getMinHeight() {
        return mDrawable.getMinHeight();
    }
}
