// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): an update of a producer's items in the service.
package com.amazon.kindle.cms.api;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Collects a producer's items; {@link #close()} stores them all in the service at once.
 */
public final class Update {
    private final CMSServer server;
    private final Uri producerUri;
    private final Map<String, VideoItem> pendingItems = new LinkedHashMap<>();
    private boolean closed;

    Update(CMSServer server, Uri producerUri) {
        this.server = server;
        this.producerUri = producerUri;
    }

    /**
     * Adds the item, or replaces the one under the same key, when the update is closed.
     */
    public synchronized void updateItem(VideoItem item) throws CommunicationException {
        if (closed) {
            throw new CommunicationException("The update of " + producerUri + " is closed");
        }
        server.checkConnected();
        if (item.getKey() == null) {
            throw new IllegalArgumentException("An item needs a key: " + item);
        }
        LocalContentService.get().receive("updateItem", item.getKey());
        pendingItems.put(item.getKey(), item);
    }

    /**
     * Stores the items in the service. Closing again does nothing.
     */
    public synchronized void close() throws CommunicationException {
        if (closed) {
            return;
        }
        closed = true;
        server.checkConnected();
        LocalContentService.get().receive("close", null);
        LocalContentService.get().commit(pendingItems.values());
        server.notifyChange(VideoItem.getLibraryUri());
    }

    @Override
    public synchronized String toString() {
        return "Update(" + producerUri + ", " + pendingItems.size() + " items" + (closed ? ", closed" : "") + ")";
    }
}
