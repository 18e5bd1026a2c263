/*
 * Stateless straight-line motion from the two values fixed at construction.
 */
package com.amazon.tv.animation;

/**
 * Position p0 + v·t at a constant velocity, the curve of {@link Coast}.
 */
public final class ConstantVelocityInterpolator implements IInterpolator {
    private final float mVelocity;
    private final float mInitialPosition;

    public ConstantVelocityInterpolator(final float velocity, final float initialPosition) {
        mVelocity = velocity;
        mInitialPosition = initialPosition;
    }

    @Override
    public float position(final double seconds) {
        // With p0 = 10 and v = 20, t = 0.5 gives 20; the velocity is the same at every time.
        return (float) (mInitialPosition + mVelocity * seconds);
    }

    @Override
    public float velocity(final double seconds) {
        return mVelocity;
    }
}
