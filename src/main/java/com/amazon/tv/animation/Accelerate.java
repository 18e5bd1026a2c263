package com.amazon.tv.animation;

import android.graphics.Matrix;

/**
 * Performs accelerate transition.
 */
public final class Accelerate extends Animation {

    private Accelerate(final IInterpolator interpolator, final float duration) {
        super(interpolator, duration);
    }

    /**
     * Perform the accelerate transition..
     *
     * @param duration        The amount the animation will run for in seconds.
     * @param velocity        The velocity, in pixels/second, for the transition to reach.
     * @param predecessorAnim The previous animation this animation should follow.
     * @return The animation running the transition.
     */
    public static Accelerate transition(final float duration,
                                        final float velocity,
                                        final Animation predecessorAnim) {
        // With no predecessor the start velocity is 0, so the transition then starts from rest.
        final float startVelocity = initialVelocity(predecessorAnim);
        final Vec3 ww = new Vec3(velocity - startVelocity, 0, 0);
        final Matrix a = new Matrix();
        // Only the top-left 2x2 block matters. It solves c0·t² + c1·t = Δv and 2t·c0 + c1 = 0. For
        // example, t = 2 and Δv = 4 give c0 = -1 and c1 = 4.
        a.setValues(new float[]{
                duration * duration, duration, 0,
                2 * duration, 1, 0,
                0, 0, 1
        });
        a.invert(a);
        ww.multiplyInPlace(a);
        // The solved terms are scaled by 1/3 and 1/2 before they reach the interpolator.
        final Vec3 b = new Vec3(ww.x / 3, ww.y / 2, 0);
        final IInterpolator inter = new QuarticInterpolator(0, b.x, b.y, startVelocity, 0);
        return new Accelerate(inter, duration);
    }
}
