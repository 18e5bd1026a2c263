// Stands in for the image cache library com.amazon.sics (not served by any registry): opens a
// cache.
package com.amazon.sics;

import android.os.Looper;

/**
 * Opens caches. A cache calls its observers on the thread that opened it, which must have a
 * Looper (the main thread when the current one has none).
 */
public final class SicsCaches {
    private SicsCaches() {
    }

    /**
     * Opens the cache; its observers get onSicsReady once its download folder is there.
     *
     * @throws SicsException for a config this library did not make
     */
    public static ISicsCache createCache(ISicsConfig config) throws SicsException {
        if (!(config instanceof SicsConfigs.Config)) {
            throw new SicsException("Config not made by SicsConfigs.Builder: " + config);
        }
        final Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return new SicsCache((SicsConfigs.Config) config, looper);
    }
}
