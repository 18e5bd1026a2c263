/*
 * Two functions of elapsed time that each curve implements: position and its rate of change.
 */
package com.amazon.tv.animation;

/**
 * The curve an {@link Animation} follows: its position and velocity at a time, in seconds from
 * the animation's start.
 */
public interface IInterpolator {
    float position(double seconds);

    float velocity(double seconds);
}
