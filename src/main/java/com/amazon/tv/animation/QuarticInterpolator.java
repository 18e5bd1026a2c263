/*
 * Evaluates a fourth-degree polynomial and its derivative from five coefficients fixed at
 * construction.
 */
package com.amazon.tv.animation;

/**
 * Position a·t⁴ + b·t³ + c·t² + v0·t + p0, the curve of {@link Arrive} and {@link Accelerate}.
 */
public final class QuarticInterpolator implements IInterpolator {
    private final float mA;
    private final float mB;
    private final float mC;
    private final float mInitialVelocity;
    private final float mInitialPosition;

    public QuarticInterpolator(final float a, final float b, final float c, final float initialVelocity,
                               final float initialPosition) {
        mA = a;
        mB = b;
        mC = c;
        mInitialVelocity = initialVelocity;
        mInitialPosition = initialPosition;
    }

    @Override
    public float position(final double seconds) {
        // Horner form of the polynomial: with a = 1 and the rest 0, t = 2 gives 16.
        return (float) ((((mA * seconds + mB) * seconds + mC) * seconds + mInitialVelocity) * seconds + mInitialPosition);
    }

    @Override
    public float velocity(final double seconds) {
        // The derivative 4a·t³ + 3b·t² + 2c·t + v0, also in Horner form; the same example gives 4
        // · 8 = 32.
        return (float) (((4 * mA * seconds + 3 * mB) * seconds + 2 * mC) * seconds + mInitialVelocity);
    }
}
