// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): one connection to the service (the in-memory LocalContentService).
package com.amazon.kindle.cms.api;

import android.content.Context;
import android.net.Uri;

/**
 * A connection to the content service, usable until {@link #disconnect()}.
 */
public final class CMSServer {
    private final Context context;
    private volatile boolean connected = true;

    CMSServer(Context context) {
        this.context = context;
        LocalContentService.get().opened(this);
    }

    /**
     * Starts an update of the producer's items; they are stored when the update is closed.
     */
    public Update beginUpdate(Uri producerUri) throws CommunicationException {
        checkConnected();
        LocalContentService.get().receive("beginUpdate", producerUri);
        return new Update(this, producerUri);
    }

    /**
     * Puts the item's key first in the launcher's carousel, in place of an equal entry.
     *
     * @param notifyChange whether observers of the library are told
     */
    public void addToCarousel(String collectionId, Uri libraryUri, String key, boolean notifyChange)
            throws CommunicationException {
        checkConnected();
        LocalContentService.get().receive("addToCarousel", key);
        LocalContentService.get().addToCarousel(collectionId, libraryUri, key);
        if (notifyChange) {
            notifyChange(libraryUri);
        }
    }

    /**
     * Takes the item's key out of the launcher's carousel.
     *
     * @param notifyChange whether observers of the library are told
     */
    public void removeFromCarousel(String collectionId, Uri libraryUri, String key, boolean notifyChange)
            throws CommunicationException {
        checkConnected();
        LocalContentService.get().receive("removeFromCarousel", key);
        LocalContentService.get().removeFromCarousel(collectionId, libraryUri, key);
        if (notifyChange) {
            notifyChange(libraryUri);
        }
    }

    public synchronized void disconnect() {
        if (connected) {
            connected = false;
            LocalContentService.get().calls.add("disconnect");
            LocalContentService.get().closed(this);
        }
    }

    void checkConnected() throws CommunicationException {
        if (!connected) {
            throw new CommunicationException("Not connected to the content service");
        }
    }

    void notifyChange(Uri uri) {
        context.getContentResolver().notifyChange(uri, null);
    }

    @Override
    public String toString() {
        return "CMSServer(" + (connected ? "connected" : "disconnected") + ")";
    }
}
