// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): where an item's content lives.
package com.amazon.kindle.cms.api;

/**
 * Where the content of an item lives.
 */
public enum ItemLocation {
    /** On the device, or reached through an app on it. */
    LOCAL
}
