/*
 * Every method but release needs mCurrentAnimation set. A subclass sets it before the first
 * update, and once release has cleared it the sequence must not be stepped again.
 */
package com.amazon.tv.animation;

/**
 * An animation made of animations played one after another. A subclass moves
 * {@link #mCurrentAnimation} on to the next part in its {@link #update()}; everything else is read
 * from the part playing now.
 */
public abstract class AnimationSequence extends Animation {
    protected Animation mCurrentAnimation;

    protected AnimationSequence() {
    }

    @Override
    public float update() {
        return mCurrentAnimation.update();
    }

    @Override
    public boolean isComplete() {
        return mCurrentAnimation.isComplete();
    }

    @Override
    protected float initialPosition() {
        return initialPosition(mCurrentAnimation);
    }

    @Override
    protected float initialVelocity() {
        return initialVelocity(mCurrentAnimation);
    }

    @Override
    public void release() {
        if (mCurrentAnimation != null) {
            // Only the part playing now is released; parts a subclass still holds are its own to
            // release.
            mCurrentAnimation.release();
            mCurrentAnimation = null;
        }
    }
}
