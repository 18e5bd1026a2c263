/*
 * An immutable pair of strings; Lombok's @Value makes the fields private and final and adds
 * getters, equals and hashCode.
 */
package com.amazon.videoads.android.util;

import lombok.Value;

/**
 * The device's id (serial number) and device type id.
 */
@Value
public class DeviceInfoHolder {
    String deviceId;
    String deviceTypeId;
}
