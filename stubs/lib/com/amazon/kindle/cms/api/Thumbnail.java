// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): the images that show an item.
package com.amazon.kindle.cms.api;

/**
 * The image URLs that show an item, one per size.
 */
public final class Thumbnail {
    private final String smallUrl;
    private final String mediumUrl;
    private final String largeUrl;

    public Thumbnail(String smallUrl, String mediumUrl, String largeUrl) {
        this.smallUrl = smallUrl;
        this.mediumUrl = mediumUrl;
        this.largeUrl = largeUrl;
    }

    @Override
    public String toString() {
        return "Thumbnail(small=" + smallUrl + ", medium=" + mediumUrl + ", large=" + largeUrl + ")";
    }
}
