/*
 * A synchronized HashMap behind a Dagger singleton, so there is one cache per object graph.
 * Entries are never evicted, and a later put under the same key replaces the earlier value.
 */
package com.amazon.videoads.android.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * A cache of objects by key, held in memory for the life of the object graph.
 */
@Singleton
public class MemoryCache {
    private final Map<String, Object> entries = Collections.synchronizedMap(new HashMap<String, Object>());

    @Inject
    public MemoryCache() {
    }

    public void put(final String key, final Object value) {
        entries.put(key, value);
    }

    /**
     * @return the value stored under the key, or null
     */
    @SuppressWarnings("unchecked")
    public <T> T get(final String key) {
        // The cast is unchecked: a wrong T is not caught here, but fails with ClassCastException
        // where the caller uses the value.
        return (T) entries.get(key);
    }
}
