/*
 * Keeps an image manager's disk cache at or under a file limit, and logs cache statistics, through
 * tasks that pass work to the image manager thread. A cleanup task lists the cached files oldest
 * first. If there are too many, doCacheCleanup closes mCondition, fills the single shared
 * CacheCleanupRunnable, posts it to the handler, and the task then blocks on mCondition. The
 * runnable deletes or unloads the oldest files inside a transaction and opens mCondition when it
 * ends.
 */
package com.amazon.tv.sics;

import android.content.Context;
import android.os.ConditionVariable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsCache;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;
import com.amazon.tv.util.BackgroundTaskManager;
import com.amazon.tv.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;

public class ImageManagerBackgroundTasks {
    static final String TAG = ImageManagerBackgroundTasks.class.getSimpleName();
    final ImageManager mImageManager;
    /**
     * Bound to the looper of the thread that constructs this object; cleanup runnables posted here
     * run on that thread, the image manager thread.
     */
    private final Handler mImageManagerThreadHandler = new Handler();
    /**
     * Closed before a cleanup is posted and opened when it ends, so a background caller can wait
     * for the handler-side work.
     */
    final ConditionVariable mCondition = new ConditionVariable();
    /**
     * One instance is reused for every posted cleanup, so a new init replaces the file list of any
     * cleanup that has not run yet.
     */
    private final CacheCleanupRunnable mCacheCleanupRunnable = new CacheCleanupRunnable();
    final String mName;

    public ImageManagerBackgroundTasks(final Context context, final ImageManager imageManager, final String name) {
        mImageManager = imageManager;
        mName = name;

        BackgroundTaskManager.getInstance().initialize(context);
    }

    /**
     * Lists every file under the cache directory recursively and sorts by modification time
     * ascending, so index 0 is the oldest file.
     */
    final ArrayList<CachedFile> getAllCachedFilesFromOldestToNewest() {
        final Collection<File> fileList = FileUtils.listFiles(new File(mImageManager.getCacheDir()), TrueFileFilter.INSTANCE, TrueFileFilter.INSTANCE);
        final ArrayList<CachedFile> sortedFiles = new ArrayList<CachedFile>(fileList.size());
        for (File f : fileList) {
            // Each CachedFile reads lastModified once, so the sort compares fixed values even if
            // files change while sorting.
            sortedFiles.add(new CachedFile(f));
        }
        Collections.sort(sortedFiles, new Comparator<CachedFile>() {
            @Override
            public int compare(final CachedFile lhs, final CachedFile rhs) {
                // Null entries sort after all others; non-null entries compare by their
                // snapshotted timestamps.
                return lhs == null ? rhs == null ? 0 : 1 : rhs == null ? -1 : Long.valueOf(lhs.mCachedLastModified).compareTo(Long.valueOf(rhs.mCachedLastModified));
            }
        });
        return sortedFiles;
    }

    /**
     * @return a task giving a debug-only snapshot of SICS image counts per state plus the number
     *         of files on disk. Nothing is queried when debug logging is off.
     */
    final Runnable createStatisticsTask() {
        return new Runnable() {
            @Override
            public void run() {
                if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
                    final ISicsCache sicsCache = mImageManager.getSicsCache();
                    final int available = SicsUtils.getSicsCacheSize(sicsCache, SicsOperationProgress.Current, SicsImageState.Available);
                    final int downloaded = SicsUtils.getSicsCacheSize(sicsCache, SicsOperationProgress.Current, SicsImageState.Downloaded);
                    final int notLoaded = SicsUtils.getSicsCacheSize(sicsCache, SicsOperationProgress.Current, SicsImageState.NotLoaded);
                    final int cachedFileCount = getAllCachedFilesFromOldestToNewest().size();
                    Log.d(TAG, String.format("%s Available:%d Downloaded:%d NotLoaded:%d CacheFolderCount:%d", mName, available, downloaded, notLoaded, cachedFileCount));
                }
            }
        };
    }

    /**
     * @return a task that brings the cache down to maxFilesCount files and waits for the cleanup
     *         on the image manager thread
     */
    final Runnable createCacheCleanupTask(final int maxFilesCount) {
        return new Runnable() {
            @Override
            public void run() {
                // The task can block for up to ten minutes below, so running it on the main thread
                // is refused.
                if (Looper.getMainLooper().getThread() == Thread.currentThread()) {
                    throw new RuntimeException("Image disk cleanup should be run from background thread");
                }

                // A false result means cleanup was posted to the handler; waiting here holds the
                // caller until it finishes or the timeout passes.
                if (!doCacheCleanup(maxFilesCount)) {
                    // Wait until the cleanup on the image manager thread is done, at most 10 minutes.
                    mCondition.block(TimeUnit.MINUTES.toMillis(10));
                }
            }
        };
    }

    /**
     * Enforces the cache size to be at most a target number of files.
     *
     * @param maxFilesCount max number of cached files to keep
     * @return true if cache is at target, false if a cleanup was posted to the image manager thread
     */
    public final boolean doCacheCleanup(final int maxFilesCount) {
        final ArrayList<Integer> sics = new ArrayList<Integer>();
        final ArrayList<CachedFile> files = getAllCachedFilesFromOldestToNewest();
        // Example: 120 files with a limit of 100 gives 20 to remove; 80 files gives -20, so
        // nothing is posted and the method returns true.
        final int numberToDelete = files.size() - maxFilesCount;

        if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, mName + " Beginning cache cleanup check with " + files.size() + " files in cache.");
        }

        boolean cacheAtTarget = true;

        if (numberToDelete > 0) {
            mCacheCleanupRunnable.init(files, maxFilesCount);
            // Closing before posting ensures the waiter cannot pass on an open left over from an
            // earlier cleanup.
            mCondition.close();
            mImageManagerThreadHandler.post(mCacheCleanupRunnable);
            cacheAtTarget = false;
        }

        return cacheAtTarget;
    }

    /**
     * Deletes or unloads the oldest cached files beyond the max number of files, then opens the condition.
     */
    final class CacheCleanupRunnable implements Runnable {
        private ArrayList<CachedFile> mFiles;
        private int mMaxFiles;

        public synchronized void init(final ArrayList<CachedFile> files, final int maxFiles) {
            mFiles = files;
            mMaxFiles = maxFiles;
        }

        @Override
        public void run() {
            try {
                final long start = System.nanoTime();
                final ArrayList<CachedFile> files;
                final int maxFiles;
                // Reads the pair set by init under the same lock, so a concurrent init cannot mix
                // one call's list with another's limit.
                synchronized (this) {
                    files = mFiles;
                    maxFiles = mMaxFiles;
                }
                int numFilesDeleted = 0, numFilesSicsUnloaded = 0;
                final int numberToDelete = files.size() - maxFiles;

                // Counts down to zero as files are handled; clamped so a cache already under the
                // limit does no work.
                int numDeleted = Math.max(0, numberToDelete);

                if (Utils.isSafeLoggable(TAG, Log.DEBUG)) {
                    Log.d(TAG, mName + " Cleaning up " + numDeleted + " cached files beyond max cache size of " + maxFiles);
                }

                // All unload requests made in the loop are grouped in one transaction, committed
                // after the loop.
                mImageManager.startTransaction("CacheCleanupRunnable");

                // Walks oldest first and stops once enough files are handled; files whose image is
                // requested as Available, or that have no SICS image, are skipped uncounted, so
                // fewer may be removed.
                for (int i = 0, len = files.size(); i < len && numDeleted > 0; i++) {
                    final CachedFile cachedFile = files.get(i);
                    final IFileIdentifier imageIdentifier = mImageManager.getImageIdFromDownloadPath(cachedFile.mFile.getPath());
                    ISicsImage sicsImage;
                    if (imageIdentifier == null) {
                        // No image is known for this file, just delete the file.
                        numDeleted--;
                        numFilesDeleted++;

                        cachedFile.mFile.delete();
                    } else if ((sicsImage = mImageManager.getSicsImage(imageIdentifier)) != null && sicsImage.getImageState(SicsOperationProgress.Request) != SicsImageState.Available) {
                        // Tell SICS to unload this image unless it is requested to be available.
                        mImageManager.loadImage$147a1c15(imageIdentifier, SicsImageState.NotLoaded, 1);
                        numDeleted--;
                        numFilesSicsUnloaded++;
                    }
                }

                mImageManager.commitTransaction();

                Log.d(TAG, String.format("%s CacheCleanupRunnable done. numFilesDeleted=%d numFilesSicsUnloaded=%d duration=%dms", mName, numFilesDeleted, numFilesSicsUnloaded, (System.nanoTime() - start) / 1000000));
            } finally {
                // In finally so a waiting cleanup task is released even when the loop throws.
                mCondition.open();
            }
        }
    }

    /**
     * Pairs a cache file with the modification time read when it was wrapped.
     */
    final class CachedFile {
        public File mFile;
        public long mCachedLastModified;

        public CachedFile(final File f) {
            mFile = f;
            mCachedLastModified = mFile.lastModified();
        }
    }
}
