// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): a failed read of the service's content.
package com.amazon.kindle.cms.api.consumer;

/**
 * Thrown when the service's content can't be read as asked.
 */
public class ContentException extends Exception {

    public ContentException(String message) {
        super(message);
    }
}
