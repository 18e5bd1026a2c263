// Stands in for the image cache library com.amazon.sics (not served by any registry): a cache's
// settings.
package com.amazon.sics;

import java.io.File;

/**
 * Made by {@link SicsConfigs.Builder}.
 */
public interface ISicsConfig {
    String getName();

    /** @return the folder downloads are kept in */
    File getDlCacheDir();

    /** @return how many downloaded files the client means to keep */
    int getDlCacheSize();
}
