// Stands in for the device's data and sign-in library com.amazon.identity.auth.device.api (not served by
// any registry): the device's data. The device type and serial number come from the settings
// identity.deviceType and identity.deviceSerialNumber (a global setting or a Java system property), else
// from the device's build and id.
package com.amazon.identity.auth.device.api;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * The device's data, by key: {@code DeviceType} and {@code Device Serial Number}.
 */
public final class DeviceDataStore {
    private static final String KEY_DEVICE_TYPE = "DeviceType";
    private static final String KEY_DEVICE_SERIAL_NUMBER = "Device Serial Number";

    private final Context context;

    private DeviceDataStore(Context context) {
        this.context = context;
    }

    public static DeviceDataStore getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new DeviceDataStore(applicationContext == null ? context : applicationContext);
    }

    /**
     * @return the value under the key, never null
     * @throws DeviceDataStoreException when the store holds no value under the key
     */
    public String getValue(String key) throws DeviceDataStoreException {
        if (KEY_DEVICE_TYPE.equals(key)) {
            return getDeviceType();
        } else if (KEY_DEVICE_SERIAL_NUMBER.equals(key)) {
            return getSerialNumber();
        }
        throw new DeviceDataStoreException("No device data under " + key);
    }

    private String getDeviceType() {
        String deviceType = DeviceSettings.read(context, DeviceSettings.DEVICE_TYPE);
        if (deviceType == null) {
            deviceType = DeviceSettings.isEmpty(Build.PRODUCT) ? "unknown" : Build.PRODUCT;
        }
        return deviceType;
    }

    String getSerialNumber() {
        String serialNumber = DeviceSettings.read(context, DeviceSettings.DEVICE_SERIAL_NUMBER);
        if (serialNumber == null) {
            serialNumber = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        if (DeviceSettings.isEmpty(serialNumber)) {
            serialNumber = DeviceSettings.isEmpty(Build.SERIAL) ? "unknown" : Build.SERIAL;
        }
        return serialNumber;
    }
}
