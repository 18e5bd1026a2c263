/*
 * Copies drawable resources into a static_assets folder under the app cache directory so they can
 * be addressed by file path, and notifies callers once each file is in place. A path must be
 * registered first, which creates its ResourceImageData. load() then calls back at once, adds the
 * callback to a copy already running, or starts a CopyResourceImageTask on the shared executor.
 * One map holds per-path registration and readiness, the other holds waiting callbacks, and the
 * task's completion empties the latter for its path.
 */
package com.amazon.tv.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import com.amazon.tv.concurrent.AsyncTaskManager;
import com.amazon.videoads.app.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executor;

import org.apache.commons.io.IOUtils;

public class ResourceImageLoader {
    private static final String TAG = ResourceImageLoader.class.getSimpleName();
    private static ResourceImageLoader sInstance = null;
    private final Context mContext;
    private final String mResourceImageDir;
    private final Executor mExecutor;
    /**
     * Keyed by full file path; an entry exists from register() on, and its ready flag turns true
     * when that path's copy task finishes.
     */
    private final Map<String, ResourceImageData> mRegisteredImages = new HashMap<>();
    /**
     * Has an entry only while a copy for that path is in flight, and that entry is what stops
     * load() from starting a second task.
     */
    private final Map<String, Set<Callback>> mRequests = new HashMap<>();

    public interface Callback {
        void onResourceImageLoaded(String path);
    }

    static final class ResourceImageData {
        public boolean ready = false;
        /**
         * register() stores fresh instances, so each one starts with this placeholder id.
         */
        public int resourceId = R.drawable.missing_image_unknown;

        public ResourceImageData() {
        }
    }

    private ResourceImageLoader(Context context) {
        mContext = context;
        mResourceImageDir = new File(mContext.getCacheDir(), "static_assets").getPath();
        mExecutor = AsyncTaskManager.getExecutor(2);
    }

    public static ResourceImageLoader getInstance(Context context) {
        if (sInstance == null) {
            // Holding the application context rather than the caller's context keeps the instance
            // from holding on to an activity.
            sInstance = new ResourceImageLoader(context.getApplicationContext());
        }
        return sInstance;
    }

    public final String getPath(String filename) {
        return mResourceImageDir + File.separator + filename;
    }

    public final boolean isResourceImage(String path) {
        // A plain prefix test against the asset directory: a path built by getPath("logo.png")
        // passes, and any path outside that directory fails.
        return path.startsWith(mResourceImageDir);
    }

    public final void register(String path) {
        ResourceImageData previouslyRegisteredResourceImage = mRegisteredImages.get(path);
        // Re-registration is accepted only while the existing entry still has the placeholder id;
        // it replaces the entry and resets ready to false.
        if (previouslyRegisteredResourceImage == null || previouslyRegisteredResourceImage.resourceId == R.drawable.missing_image_unknown) {
            mRegisteredImages.put(path, new ResourceImageData());
        } else {
            Log.e(TAG, "Invalid ResourceImageLoader.register() call.");
        }
    }

    public final int getImageState(String path) {
        ResourceImageData data = mRegisteredImages.get(path);
        if (data == null) {
            // 1 means unregistered, 2 registered but not yet copied, and 3 ready; load() branches
            // on these codes.
            return 1;
        }
        return data.ready ? 3 : 2;
    }

    public final void load(String path, Callback callback) {
        int state = getImageState(path);
        if (state == 1) {
            throw new RuntimeException("Bad request to ResourceImageLoader.load()");
        } else if (state == 2) {
            Set<Callback> callbacks = mRequests.get(path);
            // A copy is already running for this path, so the callback joins its set; adding the
            // same callback twice still gives one notification.
            if (callbacks != null) {
                callbacks.add(callback);
                return;
            }
            Set<Callback> newCallbacks = new HashSet<>();
            newCallbacks.add(callback);
            mRequests.put(path, newCallbacks);
            new CopyResourceImageTask(path, mRegisteredImages.get(path).resourceId).executeOnExecutor(mExecutor, new Void[0]);
        } else {
            callback.onResourceImageLoaded(path);
        }
    }

    final class CopyResourceImageTask extends AsyncTask<Void, Void, Void> {
        private final String mPath;
        private final int mResourceId;

        public CopyResourceImageTask(String path, int resourceId) {
            mPath = path;
            mResourceId = resourceId;
        }

        @Override
        protected final Void doInBackground(Void... params) {
            // A file left by an earlier run is reused, and the task goes straight to
            // onPostExecute.
            if (!new File(mPath).isFile()) {
                new File(mResourceImageDir).mkdir();
                Resources res = mContext.getResources();
                OutputStream out = null;
                boolean success = false;
                try {
                    String suffix;
                    Bitmap bitmap = BitmapFactory.decodeResource(res, mResourceId);
                    if (bitmap != null) {
                        out = new BufferedOutputStream(new FileOutputStream(mPath));
                        // The file extension decides the compression format.
                        int indexPeriod = mPath.lastIndexOf(".");
                        if (indexPeriod == -1) {
                            suffix = "";
                        } else {
                            suffix = mPath.substring(indexPeriod + 1);
                        }
                        // Example: a path ending in .jpg or .jpeg is written as JPEG, while .png,
                        // .webp or no extension is written as PNG, both at quality 100.
                        bitmap.compress((suffix.equals("jpg") || suffix.equals("jpeg")) ? Bitmap.CompressFormat.JPEG
                                : Bitmap.CompressFormat.PNG, 100, out);
                        success = true;
                    }
                    // Returning here still runs the finally block, which closes the stream and
                    // deletes the file when decoding gave no bitmap.
                    return null;
                } catch (IOException e) {
                    Log.e(ResourceImageLoader.TAG, "Caught Exception copying resource image", e);
                } finally {
                    IOUtils.closeQuietly(out);
                    // success stays false on a null bitmap or an IOException, so a partial file is
                    // removed instead of being reused by the isFile() check on a later load.
                    if (!success) {
                        Log.e(ResourceImageLoader.TAG, "Failed to copy resource image.  Deleting");
                        new File(mPath).delete();
                    }
                }
            }
            return null;
        }

        @Override
        protected final void onPostExecute(Void result) {
            // Runs on the main thread whether or not the copy succeeded, then removes this path's
            // callback set and notifies each callback in it.
            ResourceImageLoader.this.mRegisteredImages.get(mPath).ready = true;
            for (Callback callback : ResourceImageLoader.this.mRequests.remove(mPath)) {
                callback.onResourceImageLoaded(mPath);
            }
        }
    }
}
