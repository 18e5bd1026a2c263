/*
 * Uses the starting velocity and constant acceleration given at construction, with no state kept
 * between calls.
 */
package com.amazon.tv.animation;

/**
 * Position v0·t + a·t²/2 from 0 under a constant acceleration, the curve of {@link Decelerate}.
 */
public final class ConstantAccelerationInterpolator implements IInterpolator {
    private final float mInitialVelocity;
    private final float mAcceleration;

    public ConstantAccelerationInterpolator(final float initialVelocity, final float acceleration) {
        mInitialVelocity = initialVelocity;
        mAcceleration = acceleration;
    }

    @Override
    public float position(final double seconds) {
        // With v0 = 100 and a = -50, t = 2 gives (100 - 50) · 2 = 100, where the velocity 100 -
        // 100 = 0 has stopped the motion.
        return (float) ((mInitialVelocity + 0.5 * mAcceleration * seconds) * seconds);
    }

    @Override
    public float velocity(final double seconds) {
        return (float) (mInitialVelocity + mAcceleration * seconds);
    }
}
