/*
 * Copies each key of a Bundle, with its value, into a new HashMap, so adding or removing entries
 * in either one afterwards leaves the other unchanged. A null bundle yields an empty map, never
 * null.
 */
package com.amazon.videoads.android.util;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

/**
 * Converts a {@link Bundle} into a map of its keys and values.
 */
public class BundleConverter {
    @Inject
    public BundleConverter() {
    }

    /**
     * @param bundle the bundle, may be null
     * @return its entries; empty for a null bundle
     */
    public Map<String, Object> convert(final Bundle bundle) {
        final Map<String, Object> map = new HashMap<>();
        if (bundle != null) {
            for (final String key : bundle.keySet()) {
                // A key whose value is null is kept, mapped to null.
                map.put(key, bundle.get(key));
            }
        }
        return map;
    }
}
