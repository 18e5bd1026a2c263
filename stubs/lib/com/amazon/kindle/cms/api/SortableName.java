// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): an item's name.
package com.amazon.kindle.cms.api;

/**
 * An item's name: as shown, as sorted, and as spoken.
 */
public final class SortableName {
    private final String displayName;
    private final String sortName;
    private final String phoneticName;

    public SortableName(String displayName, String sortName, String phoneticName) {
        this.displayName = displayName;
        this.sortName = sortName;
        this.phoneticName = phoneticName;
    }

    @Override
    public String toString() {
        return "SortableName(display=" + displayName + ", sort=" + sortName + ", phonetic=" + phoneticName + ")";
    }
}
