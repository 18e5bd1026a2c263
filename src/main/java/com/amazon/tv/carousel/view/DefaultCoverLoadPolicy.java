/*
 * Singleton cover load policy that reads the load direction from the launcher settings on every
 * call and lets every image show.
 */
package com.amazon.tv.carousel.view;

import com.amazon.tv.LauncherLibrarySettings;

public final class DefaultCoverLoadPolicy implements CoverLoadPolicy {
    private static DefaultCoverLoadPolicy sInstance;

    static {
        sInstance = new DefaultCoverLoadPolicy();
    }

    public static DefaultCoverLoadPolicy getInstance() {
        return sInstance;
    }

    @Override
    public final boolean getLoadLeftToRight() {
        return LauncherLibrarySettings.getInstance().getLoadLeftToRight();
    }

    @Override
    public final boolean canShowImage(int adapterIndex) {
        return true;
    }
}
