// Stands in for the device's data and sign-in library com.amazon.identity.auth.device.api (not served by
// any registry): a value the device's data store doesn't hold.
package com.amazon.identity.auth.device.api;

/**
 * Thrown when the device's data store has no value for a key.
 */
public class DeviceDataStoreException extends Exception {

    public DeviceDataStoreException(String message) {
        super(message);
    }
}
