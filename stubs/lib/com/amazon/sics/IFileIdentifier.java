// Stands in for the image cache library com.amazon.sics (not served by any registry): the identity
// of one image in the cache.
package com.amazon.sics;

/**
 * Names one image: where it comes from and the file it is kept in. Identifiers are made by
 * {@link FileIdentifiers} and compare by value, so they can key maps.
 */
public interface IFileIdentifier {
    /**
     * @return the image's source: an http(s) URL, or the path of a local file
     */
    String getFilename();

    /**
     * @return the path of the file the image is downloaded to (the source path for a local file)
     */
    String getDlFilename();
}
