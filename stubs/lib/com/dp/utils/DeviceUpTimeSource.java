// Stands in for the time-source library com.dp.utils (not served by any registry): the device's
// up time as a time source.
package com.dp.utils;

import android.os.SystemClock;

/**
 * Gives the device's up time: milliseconds since boot, not counting deep sleep.
 */
public class DeviceUpTimeSource implements TimeSource {

    @Override
    public long currentTimeMillis() {
        return SystemClock.uptimeMillis();
    }
}
