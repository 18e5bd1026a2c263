package com.amazon.tv.animation;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Maintains a pool of free and used animations. The animations are initialized by the cache and should
 * be release back to the cache after they are freed up.
 *
 * @param <T> Base Animation type
 */
public class AnimationCache<T extends Animation> {
    static {
        AnimationCache.class.getSimpleName();
    }

    /**
     * The pool is pre-filled with this many instances at construction.
     */
    private static final int MAX_FREE_ANIMS_SIZE = 25;

    private final Set<T> mUsedAnimations = new HashSet<T>();
    private final ArrayList<T> mFreeAnimations = new ArrayList<T>(MAX_FREE_ANIMS_SIZE);
    private final Class mGenericType;

    /**
     * Class constructor
     *
     * @param generic Generic class type
     */
    public AnimationCache(final Class<T> generic) {
        mGenericType = generic;
        for (int i = 0; i < MAX_FREE_ANIMS_SIZE; i++) {
            // AnimationFactory always supplies an Arrive.
            mFreeAnimations.add((T) AnimationFactory.create());
        }
    }

    /**
     * Returns the animation instance.
     *
     * @param anim           Current Animation
     * @param interpolator   Interpolator
     * @param durationInSecs Duration in seconds
     * @return Animation instance
     */
    public final T getAnimation(final Animation anim, final IInterpolator interpolator, final float durationInSecs) {
        T currentAnimation;

        if (anim != null) {
            // An animation is reused in place only when its exact class matches, so subclasses do
            // not count. Otherwise it is released and a pooled instance is taken.
            if (mGenericType.equals(anim.getClass())) {
                currentAnimation = (T) anim;
            } else {
                anim.release();
                currentAnimation = getAvailableAnimation();
            }
        } else {
            currentAnimation = getAvailableAnimation();
        }

        currentAnimation.setInterpolator(interpolator);
        currentAnimation.setDuration(durationInSecs);
        // Restarting the timeline makes a reused animation begin again at time 0.
        currentAnimation.reset();

        return currentAnimation;
    }

    private T getAvailableAnimation() {
        T animation;

        // If we do not have any animation instances ok to use, then instantiate them
        if (mFreeAnimations.isEmpty()) {
            // Once the pool is exhausted, a new instance is created. It is tracked as used, so
            // releasing it can still add it to the free list.
            animation = (T) AnimationFactory.create();
        } else {
            // Taking from the end avoids shifting elements in the ArrayList.
            animation = mFreeAnimations.remove(mFreeAnimations.size() - 1);
        }

        mUsedAnimations.add(animation);

        return animation;
    }

    /**
     * Releases the animation back to the cache.
     *
     * @param animation A instance of the animation
     */
    public final void releaseAnimation(final T animation) {
        // If the animation was at any point used, release it for future use
        if (mUsedAnimations.remove(animation) && mFreeAnimations.size() <= MAX_FREE_ANIMS_SIZE) {
            // This is reached only for an animation handed out by this cache and not yet released,
            // so a second release adds nothing.
            mFreeAnimations.add(animation);
        }
    }


    /**
     * Factory class to instantiate Animation objects.
     */
    public static final class AnimationFactory {
        AnimationFactory() {
        }

        /**
         * Provides the animation instance.
         *
         * @return Animation instance.
         */
        public static Animation create() {
            return new Arrive((byte) 0);
        }
    }
}
