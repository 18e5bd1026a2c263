// Stands in for the launcher's content service (CMS), a host program reached through the client library
// com.amazon.kindle.cms.api (not served by any registry): the service's data, held in memory for the process.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The content service's store, one for the process: the items the producers published and the
 * launcher's carousel, newest entry first.
 */
public final class LocalContentService {
    static final String AUTHORITY = "cms.standin";

    /** Carousel column: the key of the item the entry shows. */
    public static final String COLUMN_KEY = "key";
    /** Carousel column: the collection the entry was added under. */
    public static final String COLUMN_COLLECTION = "collection";
    /** Carousel column: the URI of the library that holds the item. */
    public static final String COLUMN_LIBRARY = "library";

    private static final LocalContentService INSTANCE = new LocalContentService();

    private final Map<String, VideoItem> items = new LinkedHashMap<>();
    /** Rows of COLUMN_COLLECTION, COLUMN_LIBRARY, COLUMN_KEY; the newest first. */
    private final List<Map<String, String>> carousel = new ArrayList<>();

    private LocalContentService() {}

    public static LocalContentService get() {
        return INSTANCE;
    }

    synchronized void commit(Collection<VideoItem> updatedItems) {
        for (VideoItem item : updatedItems) {
            items.put(item.getKey(), item);
        }
    }

    synchronized void addToCarousel(String collectionId, Uri libraryUri, String key) {
        removeFromCarousel(collectionId, libraryUri, key);
        Map<String, String> row = new HashMap<>();
        row.put(COLUMN_COLLECTION, collectionId);
        row.put(COLUMN_LIBRARY, String.valueOf(libraryUri));
        row.put(COLUMN_KEY, key);
        carousel.add(0, row);
    }

    synchronized void removeFromCarousel(String collectionId, Uri libraryUri, String key) {
        for (Iterator<Map<String, String>> rows = carousel.iterator(); rows.hasNext();) {
            Map<String, String> row = rows.next();
            if (equal(row.get(COLUMN_COLLECTION), collectionId)
                    && equal(row.get(COLUMN_LIBRARY), String.valueOf(libraryUri))
                    && equal(row.get(COLUMN_KEY), key)) {
                rows.remove();
            }
        }
    }

    /**
     * @return a copy of the carousel's rows, the newest first
     */
    public synchronized List<Map<String, String>> getCarouselRows() {
        List<Map<String, String>> rows = new ArrayList<>();
        for (Map<String, String> row : carousel) {
            rows.add(new HashMap<>(row));
        }
        return rows;
    }

    /**
     * @return the item published under the key, or null
     */
    public synchronized VideoItem getItem(String key) {
        return items.get(key);
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
