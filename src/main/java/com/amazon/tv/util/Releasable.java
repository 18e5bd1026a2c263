/*
 * A one-method contract for giving back held resources once done.
 */
package com.amazon.tv.util;

/**
 * Something that holds resources (animations, image bindings, pooled objects) to give back when
 * it is no longer used.
 */
public interface Releasable {
    void release();
}
