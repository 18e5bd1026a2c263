/*
 * Maps animation progress through a curve that first slows, then speeds up, for use as a
 * view-animation interpolator.
 */
package com.amazon.tv.animation;

import android.view.animation.Interpolator;

/**
 * Interpolator to switch between accelerate and decelerate.
 */
public final class DecelerateAccelerateInterpolator implements Interpolator {
    @Override
    public final float getInterpolation(final float v) {
        float vv = 0.0f;

        // Both branches give about 0.118 at 0.142, so the curve is continuous; at 1 it reaches
        // about 1.088.
        if (v < 0.142f) {
            vv = (float) (1.0 - Math.pow(0.792 - v, 8.0) - 0.85);
        } else {
            vv = (float) (0.08835 + Math.pow(v, 1.8));
        }
        return vv;
    }
}
