package com.amazon.tv.animation;

/**
 * Performs decelerate transition.
 */
public final class Decelerate extends Animation {
    /**
     * The duration is kept in seconds because the base class stores only nanoseconds.
     */
    private final float mDuration;

    private Decelerate(final IInterpolator interpolator, final float duration) {
        super(interpolator, duration);
        mDuration = duration;
    }

    /**
     * Perform the decelerate transition.
     *
     * @param distance    The distance the deceleration should last across.
     * @param controlAnim The animation the first derivative of this animation is used as initial velocity.
     * @return The newly created decelerate animation.
     */
    public static Decelerate transition(final float distance, final Animation controlAnim) {
        float duration = 0f;
        float acceleration = 0f;
        final float initialVelocity = initialVelocity(controlAnim);
        // A near-zero distance leaves acceleration and duration at 0 and avoids dividing by zero.
        if (Math.abs(distance) > 0.000001f) {
            // From v² = -2a·d, a = -v²/(2d) and t = -v/a. For example, v = 100 and d = 50 give a =
            // -100 and t = 1 s.
            acceleration = (0f - initialVelocity * initialVelocity) / (2.0f * distance);
            duration = (0f - initialVelocity) / acceleration;
        }

        final IInterpolator inter = new ConstantAccelerationInterpolator(initialVelocity, acceleration);
        return new Decelerate(inter, duration);
    }

    public final float getDuration() {
        return mDuration;
    }
}
