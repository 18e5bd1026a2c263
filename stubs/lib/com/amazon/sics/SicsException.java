// Stands in for the image cache library com.amazon.sics (not served by any registry): a failed
// cache call.
package com.amazon.sics;

/**
 * Thrown by a cache call that cannot be carried out.
 */
public class SicsException extends Exception {
    public SicsException(String message) {
        super(message);
    }

    public SicsException(String message, Throwable cause) {
        super(message, cause);
    }
}
