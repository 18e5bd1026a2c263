package com.amazon.tv.util;

/**
 * A base callback interface.
 */
public interface ObjectCallback<T> {
    /**
     * Takes no arguments and returns nothing, so any result must reach the implementer by other
     * means.
     */
    void onCallback();
}
