// Stands in for the device's data and sign-in library com.amazon.identity.auth.device.api (not served by
// any registry): reads the stand-in's values from the device's settings.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.provider.Settings;

/**
 * Reads a value from the global setting of that name, else from the Java system property of that name.
 */
final class DeviceSettings {
    static final String DEVICE_TYPE = "identity.deviceType";
    static final String DEVICE_SERIAL_NUMBER = "identity.deviceSerialNumber";
    static final String ACCOUNT = "identity.account";

    private DeviceSettings() {}

    /**
     * @return the value set under the name, or null
     */
    static String read(Context context, String name) {
        String value = Settings.Global.getString(context.getContentResolver(), name);
        if (isEmpty(value)) {
            value = System.getProperty(name);
        }
        return isEmpty(value) ? null : value;
    }

    static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
