/*
 * Builds pooled animations that move a position from one value to another in a set time, with
 * velocity and acceleration both reaching zero at the end. Each transition solves a three-equation
 * linear system for cubic velocity coefficients, wraps them in a quartic interpolator, and hands
 * that to a shared cache, which either reuses or releases the caller's old animation.
 */
package com.amazon.tv.animation;

import android.graphics.Matrix;

/**
 * Performs arrive transitions.
 */
public class Arrive extends Animation {
    private static final AnimationCache<Arrive> sAnimationCache =
            new AnimationCache<Arrive>(Arrive.class);

    /**
     * Scratch vector, matrix and value array shared by every call, so a transition allocates only
     * its interpolator.
     */
    private static final Vec3 sVec3 = new Vec3(0f, 0f, 0f);
    private static final Matrix sMatrix = new Matrix();
    private static final float[] sMatrixValues = new float[9];

    /**
     * Package-level entry point for the animation cache, which cannot use the private constructor.
     */
    Arrive(final byte unused) {
        this();
    }

    private Arrive() {
    }

    /**
     * Arrive transition overload
     */
    public static Arrive transition(final float duration, final float initialPosition, final float finalPosition,
                                    final Animation releaseAnimation) {
        // Starts from rest.
        return transition(duration, initialPosition, finalPosition, 0f, releaseAnimation);
    }

    /**
     * Arrive transition overload
     */
    public static Arrive transition(final float duration, final float initialPosition, final float finalPosition,
                                    final Animation predecessorAnimation, final Animation releaseAnimation) {
        // Returns the predecessor to its pool unless the cache is about to reuse that same object
        // as the release animation.
        if (predecessorAnimation != releaseAnimation && predecessorAnimation != null) {
            predecessorAnimation.release();
        }

        return transition(duration, initialPosition, finalPosition,
                initialVelocity(predecessorAnimation), releaseAnimation);
    }

    /**
     * Arrive transition overload
     */
    public static Arrive transition(final float duration, final float initialPosition, final float finalPosition,
                                    final float initialVelocity, final Animation releaseAnimation) {
        // The rows require zero final velocity, zero final acceleration, and integrated extra
        // displacement equal to the remaining distance. For example, duration 1, velocity 0 and a
        // move from 0 to 1 solve to 12, -24, 12, which are passed on as 3, -8, 6.
        sVec3.x = 0f - initialVelocity;
        sVec3.y = 0;
        sVec3.z = finalPosition - initialPosition - initialVelocity * duration;

        sMatrix.reset();
        sMatrixValues[0] = duration * duration * duration;
        sMatrixValues[1] = duration * duration;
        sMatrixValues[2] = duration;
        sMatrixValues[3] = 3 * duration * duration;
        sMatrixValues[4] = 2 * duration;
        sMatrixValues[5] = 1;
        sMatrixValues[6] = duration * duration * duration * duration / 4;
        sMatrixValues[7] = duration * duration * duration / 3;
        sMatrixValues[8] = duration * duration / 2;
        sMatrix.setValues(sMatrixValues);
        sMatrix.invert(sMatrix);
        sVec3.multiplyInPlace(sMatrix);

        final IInterpolator inter = new QuarticInterpolator(sVec3.x / 4, sVec3.y / 3,
                sVec3.z / 2, initialVelocity, initialPosition);

        // Reuses releaseAnimation if it is an Arrive; otherwise it releases it and takes a pooled
        // instance. Either way the interpolator, duration and clock are reset.
        return sAnimationCache.getAnimation(releaseAnimation, inter, duration);
    }

    @Override
    public final void release() {
        sAnimationCache.releaseAnimation(this);
    }
}
