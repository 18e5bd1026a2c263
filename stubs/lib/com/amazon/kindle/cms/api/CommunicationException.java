// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): the failure to talk to the service.
package com.amazon.kindle.cms.api;

/**
 * Thrown when a request can't reach the content service or the connection it needs is closed.
 */
public class CommunicationException extends Exception {

    public CommunicationException(String message) {
        super(message);
    }
}
