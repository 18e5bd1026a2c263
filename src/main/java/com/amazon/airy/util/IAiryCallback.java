package com.amazon.airy.util;

import com.amazon.airy.EventContext;

/**
 * Callback from native code to call back into Airy JS.
 */
public interface IAiryCallback {
    /**
     * @return An identifier for this callback.
     */
    String getIdentifier();
 
    /**
     * Send a callback to Airy.
     * @param json The payload to send back to Airy, in JSON format.
     */
    void call(String json, EventContext eventContext);
}
