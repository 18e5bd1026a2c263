package com.amazon.videoads.android.util;

import java.util.Collection;
import java.util.Collections;
import java.util.WeakHashMap;

/**
 * Creates new {@code Collection} subclasses that automatically remove their elements if the references
 * are no longer strongly-referenced outside of the collection.
 */
public class WeakCollectionFactory {
    private WeakCollectionFactory() {}

    public static <T> Collection<T> newInstance() {
        // Backed by a WeakHashMap, so elements follow set rules by equals and hashCode, and access
        // is unsynchronized.
        return Collections.newSetFromMap(new WeakHashMap<T, Boolean>());
    }
}
