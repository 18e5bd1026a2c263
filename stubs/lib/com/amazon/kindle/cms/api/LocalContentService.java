// Stands in for the launcher's content service (CMS), a host program reached through the client library
// com.amazon.kindle.cms.api (not served by any registry): the service's data, held in memory for the process.
package com.amazon.kindle.cms.api;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The content service's store, one for the process: the items the producers published, the
 * launcher's carousel (newest entry first), the registered producers and the open connections.
 * The host's side (the launcher, a test) reads it and can make the service's calls fail.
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

    /**
     * The calls the service received, in order, each as its name and its subject: "registerCallback uri",
     * "sync uri", "connect", "beginUpdate uri", "updateItem key", "queryCarousel where args",
     * "removeFromCarousel key", "addToCarousel key", "close", "disconnect".
     */
    public final List<String> calls = new CopyOnWriteArrayList<>();
    /**
     * Names of the calls that fail, as when the service is down: "bind" (connect can't reach the service and
     * throws), "connect" (the service reports onConnectException), "queryCarousel" (ContentException), or any
     * other call of {@link #calls} (CommunicationException).
     */
    public final Set<String> failingCalls = ConcurrentHashMap.newKeySet();

    private final Map<String, VideoItem> items = new LinkedHashMap<>();
    /** Rows of COLUMN_COLLECTION, COLUMN_LIBRARY, COLUMN_KEY; the newest first. */
    private final List<Map<String, String>> carousel = new ArrayList<>();
    private final Map<Uri, Callback> producers = new LinkedHashMap<>();
    private final Map<Uri, Context> producerContexts = new HashMap<>();
    private final Set<CMSServer> openConnections = ConcurrentHashMap.newKeySet();

    private LocalContentService() {}

    public static LocalContentService get() {
        return INSTANCE;
    }

    /**
     * Records the call; throws when it is one of {@link #failingCalls}.
     */
    void receive(String call, Object subject) throws CommunicationException {
        calls.add(subject == null ? call : call + " " + subject);
        if (failingCalls.contains(call)) {
            throw new CommunicationException("The content service failed " + call);
        }
    }

    void opened(CMSServer server) {
        openConnections.add(server);
    }

    void closed(CMSServer server) {
        openConnections.remove(server);
    }

    synchronized void register(Uri producerUri, Callback callback, Context context) {
        producers.put(producerUri, callback);
        producerContexts.put(producerUri, context);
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
     * @return the keys of the carousel's entries, the newest first
     */
    public synchronized List<String> getCarouselKeys() {
        List<String> keys = new ArrayList<>();
        for (Map<String, String> row : carousel) {
            keys.add(row.get(COLUMN_KEY));
        }
        return keys;
    }

    /**
     * @return the items the producers published, by key
     */
    public synchronized Map<String, VideoItem> getItems() {
        return new LinkedHashMap<>(items);
    }

    /**
     * @return the item published under the key, or null
     */
    public synchronized VideoItem getItem(String key) {
        return items.get(key);
    }

    /**
     * @return the producer registered under the URI, or null
     */
    public synchronized Callback getProducer(Uri producerUri) {
        return producers.get(producerUri);
    }

    /**
     * @return the number of connections not yet disconnected
     */
    public int getOpenConnections() {
        return openConnections.size();
    }

    /**
     * Runs a request of the service on a registered producer's content, over a connection of its own, as the
     * launcher's queries do.
     *
     * @return the producer's answer
     * @throws IllegalStateException when no producer is registered under the URI
     */
    public Callback.Result execute(Uri producerUri, Uri contentUri, String projection, String where) {
        Callback producer;
        CMSServer server;
        synchronized (this) {
            producer = producers.get(producerUri);
            if (producer == null) {
                throw new IllegalStateException("No producer registered under " + producerUri);
            }
            server = new CMSServer(producerContexts.get(producerUri));
        }
        calls.add("execute " + producerUri);
        try {
            return producer.execute(server, producerUri, contentUri, projection, where);
        } finally {
            server.disconnect();
        }
    }

    /**
     * Empties the service: its items, carousel, producers, connections, record of calls and failures.
     */
    public synchronized void clear() {
        items.clear();
        carousel.clear();
        producers.clear();
        producerContexts.clear();
        openConnections.clear();
        calls.clear();
        failingCalls.clear();
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
