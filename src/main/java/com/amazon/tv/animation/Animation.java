package com.amazon.tv.animation;

import com.amazon.tv.util.FrameTime;
import com.amazon.tv.util.Releasable;

import java.util.concurrent.TimeUnit;

/**
 * Base animation class.
 */
public abstract class Animation implements Releasable {
    /**
     * This is 1,000,000,000 ns. The step clamp below rounds to 100,000,000 ns, and one framelock
     * frame rounds to 16,666,667 ns.
     */
    private static final long NANOS_PER_SEC = TimeUnit.SECONDS.toNanos(1);
    /**
     * The animation remembers the last time it was updated. The difference between the current
     * time and mRawTimeNs is used to update the progress of the animation. When the animation is paused (for extended
     * periods where animation is not updated, this time difference can become very large). To minimize the jumps in
     * animation, use a timestep clamp for the animation.
     */
    private static long MAX_UPDATE_TIMESTEP_NS = Math.round(0.1 * NANOS_PER_SEC);
    /**
     * Fixed frame time used to advance the animation in framelock mode, so repeated
     * updates advance the animation by a constant step.
     */
    private static long FRAME_UPDATE_TIME_NS = Math.round(NANOS_PER_SEC / 60.0);

    private IInterpolator mInterpolator;
    private long mDurationNs;

    private long mFrameTimeNs = 0;

    private boolean mFrameLock;

    /**
     * A time stamp for the animation. This time stamp remains consistent for the
     * animation duration. Limits any jumps in the animation timeline.
     */
    private long mAnimTimeNs = 0L;

    /**
     * The last time stamp for the animation function. This value is subtracted from current
     * FrameTime to compute the delta time. This property is also updated per frame.
     */
    private long mRawTimeNs = 0L;

    /**
     * In framelock mode, time is the counter that update() advances by one fixed frame per call,
     * not the clock.
     */
    private long rawTimeNs() {
        return mFrameLock ? mFrameTimeNs : FrameTime.getNanos();
    }

    public Animation() {
    }

    /**
     * Default constructor for animation
     *
     * @param interpolator The interpolator for the animation.
     * @param duration     The duration of the animation. Use -1 for an infinite animation.
     */
    public Animation(final IInterpolator interpolator, final float duration) {
        this(interpolator, duration, false /*frame lock*/);
    }

    /**
     * Animation contructor.
     *
     * @param interpolator The interpolator for the animation
     * @param durationSec  The duration of the animation. Use -1 for an infinite animation.
     * @param useFrameLock Whether the animation uses the framelock mode.  Framelock mode
     *                     is useful for things like list views that may call update multiple
     *                     times with the same values.
     */
    public Animation(final IInterpolator interpolator, final float durationSec, final boolean useFrameLock) {
        mInterpolator = interpolator;
        // Seconds are converted to nanoseconds, so 1.5 gives 1,500,000,000. A negative result
        // marks an infinite animation. Huge values such as Float.MAX_VALUE overflow to infinity
        // and cast to Long.MAX_VALUE.
        mDurationNs = (long) (NANOS_PER_SEC * durationSec);
        mAnimTimeNs = 0L;
        mFrameTimeNs = 0;
        mRawTimeNs = rawTimeNs();
        mFrameLock = useFrameLock;
    }

    protected static float initialPosition(final Animation predecessorAnim) {
        // A null predecessor starts the next animation at position 0 and velocity 0.
        return predecessorAnim == null ? 0f : predecessorAnim.initialPosition();
    }

    protected static float initialVelocity(final Animation predecessorAnim) {
        return predecessorAnim == null ? 0f : predecessorAnim.initialVelocity();
    }

    /**
     * Initialize animations helpers.
     */
    public static void init() {
    }

    /**
     * Change the interpolator
     *
     * @param interpolator the new interpolator
     */
    public final void setInterpolator(final IInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    /**
     * Change the duration
     *
     * @param durationSec the new duration
     */
    public final void setDuration(final float durationSec) {
        mDurationNs = (long) (NANOS_PER_SEC * durationSec);
    }

    /**
     * Release.
     */
    @Override
    public void release() {

    }

    /**
     * Reset the animation.
     */
    public final void reset() {
        mAnimTimeNs = 0;
        mFrameTimeNs = 0;
        // In framelock mode this sets the last time to 0, matching the zeroed frame counter, so
        // the next update advances exactly one frame.
        mRawTimeNs = rawTimeNs();
    }

    /**
     * Whether or not animation is complete.
     *
     * @return True if the animation is complete.
     */
    public boolean isComplete() {
        // A negative duration never completes.
        return mDurationNs >= 0 ? mAnimTimeNs >= mDurationNs : false;
    }

    /**
     * Update an animation, SHOULD CALL reset BEFORE-HAND!
     *
     * @return animation position
     */
    public float update() {
        // Use a fixed increment of 1/60 of a second to drive framelocked animations
        mFrameTimeNs = mFrameTimeNs + FRAME_UPDATE_TIME_NS /*nanoseconds per frame*/;
        final long now = rawTimeNs();
        // The delta is the real (or frame-counted) time since the previous update, before
        // clamping.
        long deltaTime = now - mRawTimeNs;

        // Remember the time of this update so the next one only advances by the time since now.
        mRawTimeNs = mRawTimeNs + deltaTime;

        // Clamp the update time to MAX_UPDATE_TIMESTEP
        deltaTime = Math.min(deltaTime, MAX_UPDATE_TIMESTEP_NS);
        // For a non-negative duration, capping holds the time at the end. Later updates then keep
        // returning the final position, and isComplete becomes true.
        mAnimTimeNs += deltaTime;
        if (mDurationNs >= 0) {
            mAnimTimeNs = Math.min(mAnimTimeNs, mDurationNs);
        }

        // The interpolator receives seconds, so 250,000,000 ns is passed as 0.25.
        return mInterpolator.position(((double) mAnimTimeNs) / ((double) NANOS_PER_SEC));
    }

    /**
     * Returns the start position for the animation.
     *
     * @return the start position for the animation.
     */
    protected float initialPosition() {
        // This is evaluated at the current animation time, so a successor starts from where this
        // animation is now, not from its start.
        return mInterpolator.position(((double) mAnimTimeNs) / ((double) NANOS_PER_SEC));
    }

    /**
     * Returns the start velocity for the animation.
     *
     * @return the start velocity for the animation.
     */
    protected float initialVelocity() {
        return mInterpolator.velocity(((double) mAnimTimeNs) / ((double) NANOS_PER_SEC));
    }
}
