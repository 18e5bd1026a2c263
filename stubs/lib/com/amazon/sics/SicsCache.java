// Stands in for the image cache library com.amazon.sics (not served by any registry): the cache
// itself. It downloads images over HTTP into its folder, decodes them with BitmapFactory, keeps a
// bounded number decoded in memory, and tells its observers.
package com.amazon.sics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * One worker thread does the file work (download, delete, decode), highest priority first; its
 * results are applied, and observers told, on the thread of the cache's Looper. Image state is
 * guarded by this object's lock.
 */
final class SicsCache implements ISicsCache {
    private static final String TAG = "Sics";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 30000;

    private final SicsConfigs.Config mConfig;
    private final Handler mHandler;
    private final boolean mDirectTexture;
    private final List<ISicsObserver> mObservers = new CopyOnWriteArrayList<>();
    private final Map<IFileIdentifier, SicsImage> mImages = new HashMap<>();
    /** Images with requests not yet handed to the worker. */
    private final Set<SicsImage> mChanged = new LinkedHashSet<>();
    private final ThreadPoolExecutor mWorker;
    private int mTransactionDepth;
    private long mJobCounter;
    private long mAvailableCounter;
    private boolean mReady;

    SicsCache(SicsConfigs.Config config, Looper looper) {
        mConfig = config;
        mHandler = new Handler(looper);
        mDirectTexture = SicsMode.autoDetect(config.context) == SicsMode.DirectTexture;
        mWorker = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(),
                runnable -> {
                    final Thread thread = new Thread(runnable, "Sics-" + config.name);
                    thread.setDaemon(true);
                    return thread;
                });
        mWorker.execute(new Task(Long.MAX_VALUE, 0L) {
            @Override
            public void run() {
                final File dir = mConfig.dlCacheDir;
                if (!dir.isDirectory() && !dir.mkdirs()) {
                    logError("Could not make the download folder " + dir, null);
                }
                mHandler.post(SicsCache.this::onOpened);
            }
        });
    }

    private void onOpened() {
        synchronized (this) {
            mReady = true;
        }
        for (ISicsObserver observer : mObservers) {
            observer.onSicsReady();
        }
    }

    @Override
    public void registerObserver(final ISicsObserver observer) {
        mObservers.add(observer);
        final boolean ready;
        synchronized (this) {
            ready = mReady;
        }
        // An observer that comes after the opening is told on its own.
        if (ready) {
            mHandler.post(observer::onSicsReady);
        }
    }

    @Override
    public ISicsConfig getConfig() {
        return mConfig;
    }

    @Override
    public synchronized ISicsImage get(IFileIdentifier id) throws SicsException {
        if (id == null) {
            throw new SicsException("No file identifier given");
        }
        SicsImage image = mImages.get(id);
        if (image == null) {
            final boolean onDisk = new File(id.getDlFilename()).isFile();
            image = new SicsImage(this, id, onDisk ? SicsImageState.Downloaded : SicsImageState.NotLoaded);
            mImages.put(id, image);
        }
        return image;
    }

    @Override
    public synchronized List<ISicsImage> getImages() {
        return new ArrayList<ISicsImage>(mImages.values());
    }

    @Override
    public synchronized void startTransaction(String name) throws SicsException {
        mTransactionDepth++;
    }

    @Override
    public synchronized void commitTransaction() throws SicsException {
        if (mTransactionDepth == 0) {
            throw new SicsException("commitTransaction without startTransaction");
        }
        mTransactionDepth--;
        if (mTransactionDepth == 0) {
            dispatchChanged();
        }
    }

    /**
     * A request made outside a transaction is acted on at once.
     */
    synchronized void onRequest(SicsImage image) {
        mChanged.add(image);
        if (mTransactionDepth == 0) {
            dispatchChanged();
        }
    }

    private void dispatchChanged() {
        for (SicsImage image : mChanged) {
            if (image.mRequest != image.mPending) {
                image.mPending = image.mRequest;
                image.mPendingJob = ++mJobCounter;
                mWorker.execute(new LoadTask(image, image.mRequest, image.mPriority, image.mPendingJob));
            }
        }
        mChanged.clear();
    }

    /**
     * Worker side: brings the image's file and bitmap to the target state.
     */
    private void load(final SicsImage image, final SicsImageState target, final long job) {
        synchronized (this) {
            if (image.mPendingJob != job) {
                return; // a later request replaced this one before it started
            }
        }
        final IFileIdentifier id = image.getFileIdentifier();
        final File file = new File(id.getDlFilename());
        final boolean remote = FileIdentifiers.isRemote(id);
        Bitmap bitmap = null;
        String error = null;
        try {
            if (target == SicsImageState.NotLoaded) {
                // Only downloads are deleted; a local source file is never touched.
                if (remote && file.exists() && !file.delete()) {
                    error = "Could not delete " + file;
                }
            } else {
                if (!file.isFile()) {
                    if (remote) {
                        download(id.getFilename(), file);
                    } else {
                        error = "No such file " + file;
                    }
                }
                if (error == null && target == SicsImageState.Available) {
                    bitmap = decode(file);
                    if (bitmap == null) {
                        error = "Could not decode " + file;
                    }
                }
            }
        } catch (IOException e) {
            error = "Loading " + id.getFilename() + " failed: " + e.getMessage();
        } catch (RuntimeException e) {
            error = "Loading " + id.getFilename() + " failed: " + e;
        }
        final Bitmap result = bitmap;
        final String failure = error;
        mHandler.post(() -> onLoaded(image, target, job, result, failure));
    }

    private void onLoaded(SicsImage image, SicsImageState target, long job, Bitmap bitmap, String failure) {
        final List<SicsImage> changed = new ArrayList<>();
        SicsError error = null;
        synchronized (this) {
            if (image.mPendingJob != job) {
                return; // replaced while it ran; the later request's result counts
            }
            if (failure != null) {
                image.mPending = image.mCurrent;
                error = new SicsError(failure);
            } else {
                image.mCurrent = target;
                if (target == SicsImageState.Available) {
                    image.mBitmap = bitmap;
                    image.mDrawable = SicsImage.drawableOf(bitmap, mDirectTexture, mConfig.context.getResources());
                    image.mAvailableSince = ++mAvailableCounter;
                } else {
                    image.mBitmap = null;
                    image.mDrawable = null;
                }
                changed.add(image);
                evictOverLimit(image, changed);
            }
        }
        if (error != null) {
            logError(error.getDescription(), null);
            for (ISicsObserver observer : mObservers) {
                observer.onSicsError(image, error);
            }
        }
        for (SicsImage changedImage : changed) {
            for (ISicsObserver observer : mObservers) {
                observer.onSicsImageChanged(changedImage);
            }
        }
    }

    /**
     * Keeps at most memCacheSize images decoded: the others go back to Downloaded, first those no
     * longer asked to be Available, then the lowest priority, then the longest decoded.
     */
    private void evictOverLimit(SicsImage keep, List<SicsImage> changed) {
        final List<SicsImage> available = new ArrayList<>();
        for (SicsImage image : mImages.values()) {
            if (image.mCurrent == SicsImageState.Available && image != keep) {
                available.add(image);
            }
        }
        int excess = available.size() + (keep.mCurrent == SicsImageState.Available ? 1 : 0) - mConfig.memCacheSize;
        while (excess > 0 && !available.isEmpty()) {
            SicsImage victim = available.get(0);
            for (SicsImage image : available) {
                if (evictsBefore(image, victim)) {
                    victim = image;
                }
            }
            available.remove(victim);
            victim.mCurrent = SicsImageState.Downloaded;
            victim.mPending = SicsImageState.Downloaded;
            victim.mPendingJob = ++mJobCounter;
            victim.mBitmap = null;
            victim.mDrawable = null;
            changed.add(victim);
            excess--;
        }
    }

    private static boolean evictsBefore(SicsImage a, SicsImage b) {
        final boolean aWanted = a.mRequest == SicsImageState.Available;
        final boolean bWanted = b.mRequest == SicsImageState.Available;
        if (aWanted != bWanted) {
            return !aWanted;
        }
        if (a.mPriority != b.mPriority) {
            return a.mPriority < b.mPriority;
        }
        return a.mAvailableSince < b.mAvailableSince;
    }

    private static void download(String url, File file) throws IOException {
        final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        connection.setInstanceFollowRedirects(true);
        try {
            final int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP status " + status);
            }
            final File dir = file.getParentFile();
            if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Could not make " + dir);
            }
            // Written beside the target and moved in, so a half-written file is never taken for
            // a download.
            final File part = File.createTempFile(file.getName(), ".part", dir);
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                final byte[] buffer = new byte[16 * 1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            } catch (IOException e) {
                part.delete();
                throw e;
            }
            if (!part.renameTo(file)) {
                part.delete();
                throw new IOException("Could not move the download to " + file);
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Decodes at the largest power-of-two reduction that fits maxWidth x maxHeight.
     */
    private Bitmap decode(File file) throws IOException {
        final byte[] data = readFile(file);
        final BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((mConfig.maxWidth > 0 && bounds.outWidth / sample > mConfig.maxWidth)
                || (mConfig.maxHeight > 0 && bounds.outHeight / sample > mConfig.maxHeight)) {
            sample *= 2;
        }
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, options);
    }

    private static byte[] readFile(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            final ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(0, Math.min(file.length(), Integer.MAX_VALUE)));
            final byte[] buffer = new byte[16 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toByteArray();
        }
    }

    private void logError(String message, Throwable e) {
        if (mConfig.logLevel == SicsLogLevel.Error) {
            Log.e(TAG, mConfig.name + ": " + message, e);
        }
    }

    /**
     * Worker tasks run highest priority first, and in order of submission within a priority.
     */
    private abstract static class Task implements Runnable, Comparable<Task> {
        final long mPriority;
        final long mOrder;

        Task(long priority, long order) {
            mPriority = priority;
            mOrder = order;
        }

        @Override
        public int compareTo(Task other) {
            if (mPriority != other.mPriority) {
                return mPriority > other.mPriority ? -1 : 1;
            }
            return Long.compare(mOrder, other.mOrder);
        }
    }

    private final class LoadTask extends Task {
        private final SicsImage mImage;
        private final SicsImageState mTarget;

        LoadTask(SicsImage image, SicsImageState target, long priority, long job) {
            super(priority, job);
            mImage = image;
            mTarget = target;
        }

        @Override
        public void run() {
            load(mImage, mTarget, mOrder);
        }
    }
}
