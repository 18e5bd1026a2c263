// Stands in for the device settings library com.amazon.dcp.settings.SettingsCache (Amazon's
// devices, not served by any registry): the cache of device settings, which its callers hand the
// application context before it is read.
package com.amazon.dcp.settings;

import android.content.Context;

/**
 * The callers only hand it the application context.
 */
public final class SettingsCache {
    private static volatile Context sContext;

    private SettingsCache() {
    }

    /**
     * Sets the context the settings are read through; the application context is kept.
     */
    public static void setContext(Context context) {
        sContext = context == null ? null : context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }
}
