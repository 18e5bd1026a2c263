/*
 * Gives the floating action button its platform-specific look: an oval outline that clips the
 * view, ripple backgrounds picked from the theme, elevation, and a minimum size taken from the
 * diameter. The constructor installs the outline and loads a darkening and a lightening background
 * once. setCircleColor later picks one of the two by the color's brightness, tints its backdrop
 * layer and installs it. Background, elevation and size calls pass through to the wrapped button
 * or to the stored diameter.
 */
package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.amazon.videoads.app.R;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
final class FloatingActionButtonLollipop implements FloatingActionButtonDelegate {

    private FloatingActionButton mFab;

    private int mDiameter;

    private Drawable mLightenBackground;

    private Drawable mDarkenBackground;

    private int mColor;

    public FloatingActionButtonLollipop(final FloatingActionButton fab) {
        mFab = fab;
        // The outline is built from the button's current width and height each time it is
        // requested, so the oval follows resizes without being registered again.
        mFab.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(final View view, final Outline outline) {
                outline.setOval(0, 0, mFab.getWidth(), mFab.getHeight());
            }
        });

        Context context = mFab.getContext();
        TypedValue outValue = new TypedValue();
        // Each ripple comes from a theme attribute when the theme defines one, otherwise from a
        // fixed fallback drawable; the same TypedValue is reused for both lookups.
        if (context.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleDarken, outValue, true)) {
            mDarkenBackground = context.getDrawable(outValue.resourceId);
        } else {
            mDarkenBackground = context.getDrawable(R.drawable.f_fab_background_darken_dark);
        }

        if (context.getTheme().resolveAttribute(R.attr.f_floatingActionButtonRippleLighten, outValue, true)) {
            mLightenBackground = context.getDrawable(outValue.resourceId);
        } else {
            mLightenBackground = context.getDrawable(R.drawable.f_fab_background_lighten_dark);
        }

        // With clipping on, content and ripple are cut to the oval outline rather than the
        // rectangular bounds.
        mFab.setClipToOutline(true);
    }

    @Override
    public void setBackground(Drawable background) {
        mFab.setBackgroundInternal(background);
    }

    @Override
    public void setElevation(float elevation) {
        mFab.setElevation(elevation);
    }

    @Override
    public void setDiameter(int diameter) {
        mDiameter = diameter;
    }

    @Override
    public void setCircleColor(int color) {
        // mColor starts at 0, so a first call with color 0 changes nothing and leaves the
        // background as it was.
        if (color != mColor) {
            mColor = color;

            // A color that AsyncVolumeChanger.isBrightColored reports as bright gets the darkening
            // ripple; any other color gets the lightening one.
            Drawable background = AsyncVolumeChanger.isBrightColored(color) ? mDarkenBackground : mLightenBackground;
            if (background != null && background instanceof LayerDrawable) {
                Drawable back = ((LayerDrawable)background).findDrawableByLayerId(R.id.backdrop);
                if (null != back) {
                    // mutate() keeps the tint from spreading to other drawables that share the
                    // same loaded state.
                    back.mutate().setTint(color);
                }
                mFab.setBackground(background);
            }

            mFab.invalidate();
        }
    }

    @Override
    public float getMinWidth() {
        return mDiameter;
    }

    @Override
    public float getMinHeight() {
        return mDiameter;
    }

}
