package com.amazon.tv.animation;

/**
 * Performs accelerate transition and then coasts at the final speed.
 */
public final class AccelerateAndCoast extends AnimationSequence {

    /**
     * This is set once, so the swap to Coast happens only on the first update after the
     * acceleration completes.
     */
    private boolean mSteadyState = false;

    private AccelerateAndCoast(final float duration,
                               final float velocity,
                               final Animation predecessorAnim) {
        mCurrentAnimation = Accelerate.transition(duration, velocity, predecessorAnim);
    }

    /**
     * Perform the accelerate and coast transition.
     *
     * @param duration        The duration in seconds of the acceleration trasition--after that entering a coast phase.
     * @param velocity        The velocity in pixels/second that the acceleration should reach.
     * @param predecessorAnim The previous animation this animation should follow.
     */
    public static AccelerateAndCoast transition(final float duration,
                                                final float velocity,
                                                final Animation predecessorAnim) {
        return new AccelerateAndCoast(duration, velocity, predecessorAnim);
    }

    @Override
    public final float update() {
        // The position is read before the swap, so the completing frame still reports the
        // accelerated position. Coast then starts from that animation's final position and
        // velocity.
        final float position = mCurrentAnimation.update();

        if (!mSteadyState && mCurrentAnimation.isComplete()) {
            mSteadyState = true;
            mCurrentAnimation = Coast.transition(mCurrentAnimation);
        }

        return position;
    }
}
