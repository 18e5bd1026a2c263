// Stands in for the image cache library com.amazon.sics (not served by any registry): which of an
// image's states is asked for.
package com.amazon.sics;

/**
 * Request: what the client asked for in its open or last transaction. Pending: what the cache is
 * working towards since the last commit. Current: what the image has reached.
 */
public enum SicsOperationProgress {
    Current,
    Pending,
    Request
}
