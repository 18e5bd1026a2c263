package com.amazon.tv.animation;

/**
 * Perform a coast transition.
 */
public final class Coast extends Animation {

    private Coast(final IInterpolator interpolator) {
        // Float.MAX_VALUE becomes Long.MAX_VALUE nanoseconds, so this coast never completes in
        // practice.
        super(interpolator, Float.MAX_VALUE);
    }

    private Coast(final IInterpolator interpolator, final float duration) {
        // This overload is framelocked, so each update advances 1/60 s.
        super(interpolator, duration, true /* framelock */);
    }

    /**
     * Perform the coast transition.
     *
     * @param anim The animation which prompted this coast.
     * @return The newly created coaste animation.
     */
    public static Coast transition(final Animation anim) {
        // Coasting picks up the current velocity and position, or 0 for both when anim is null.
        final float initialVelocity = initialVelocity(anim);
        final float initialPosition = initialPosition(anim);
        return new Coast(new ConstantVelocityInterpolator(initialVelocity, initialPosition));
    }

    /**
     * Coast to stop overload
     */
    public static Coast coast(final float dur, final float vel, final float pos) {
        return new Coast(new ConstantVelocityInterpolator(vel, pos), dur);
    }
}
