package com.amazon.tv.util;

/**
 * Factory used to create new instances.
 */
public interface FinitePool$Factory<T> {

    /**
     * Creates a new instance.
     *
     * @return new instance
     */
    T create();
}
