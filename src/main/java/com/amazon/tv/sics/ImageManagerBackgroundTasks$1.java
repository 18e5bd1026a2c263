package com.amazon.tv.sics;

import android.util.Log;

import com.amazon.sics.ISicsCache;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;
import com.amazon.tv.util.Utils;

final class ImageManagerBackgroundTasks$1 implements Runnable {
    private final ImageManagerBackgroundTasks tasks;

    ImageManagerBackgroundTasks$1(final ImageManagerBackgroundTasks instance) {
        tasks = instance;
    }

    /**
     * Debug-only snapshot of SICS image counts per state plus the number of files on disk. Nothing
     * is queried when debug logging is off.
     */
    @Override
    public void run() {
        if (Utils.isSafeLoggable(ImageManagerBackgroundTasks.TAG, Log.DEBUG)) {
            final ISicsCache sicsCache = tasks.mImageManager.getSicsCache();
            final int available = SicsUtils.getSicsCacheSize(sicsCache, SicsOperationProgress.Current, SicsImageState.Available);
            final int downloaded = SicsUtils.getSicsCacheSize(sicsCache, SicsOperationProgress.Current, SicsImageState.Downloaded);
            final int notLoaded = SicsUtils.getSicsCacheSize(sicsCache, SicsOperationProgress.Current, SicsImageState.NotLoaded);
            // Scans the whole cache directory, so its cost grows with the file count.
            final int cachedFileCount = tasks.getAllCachedFilesFromOldestToNewest().size();
            Log.d(ImageManagerBackgroundTasks.TAG, String.format("%s Available:%d Downloaded:%d NotLoaded:%d CacheFolderCount:%d", tasks.mName, available, downloaded, notLoaded, cachedFileCount));
        }
    }
}
