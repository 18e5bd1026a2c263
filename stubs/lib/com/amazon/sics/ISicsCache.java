// Stands in for the image cache library com.amazon.sics (not served by any registry): an image
// cache that downloads, keeps files on disk and decoded images in memory.
package com.amazon.sics;

import java.util.List;

/**
 * Opened by {@link SicsCaches#createCache}. Image requests are grouped in transactions, which may
 * nest; the outermost commit hands them to the cache's worker.
 */
public interface ISicsCache {
    void registerObserver(ISicsObserver observer);

    ISicsConfig getConfig();

    /**
     * @return the cache's image for id, made on first use in the state its file gives
     */
    ISicsImage get(IFileIdentifier id) throws SicsException;

    /**
     * @return a snapshot of the images the cache knows
     */
    List<ISicsImage> getImages();

    void startTransaction(String name) throws SicsException;

    /**
     * @throws SicsException when no transaction is open
     */
    void commitTransaction() throws SicsException;
}
