// Stands in for the image cache library com.amazon.sics (not served by any registry): one image of
// a cache and its three states.
package com.amazon.sics;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * State is read and written under the cache's lock.
 */
final class SicsImage implements ISicsImage {
    private final SicsCache mCache;
    private final IFileIdentifier mId;
    SicsImageState mCurrent;
    SicsImageState mPending;
    SicsImageState mRequest;
    long mPriority;
    /** Number of the job that works towards mPending; results of older jobs are dropped. */
    long mPendingJob;
    Drawable mDrawable;
    Bitmap mBitmap;
    /** When the image last became Available, for choosing what to evict from memory. */
    long mAvailableSince;
    private Object mUserObject;

    SicsImage(SicsCache cache, IFileIdentifier id, SicsImageState state) {
        mCache = cache;
        mId = id;
        mCurrent = state;
        mPending = state;
        mRequest = state;
    }

    @Override
    public IFileIdentifier getFileIdentifier() {
        return mId;
    }

    @Override
    public SicsImageState getImageState(SicsOperationProgress progress) {
        synchronized (mCache) {
            switch (progress) {
                case Current:
                    return mCurrent;
                case Pending:
                    return mPending;
                default:
                    return mRequest;
            }
        }
    }

    @Override
    public void requestImageState(SicsImageState state) {
        synchronized (mCache) {
            mRequest = state;
        }
        mCache.onRequest(this);
    }

    @Override
    public void requestPriority(long priority) {
        synchronized (mCache) {
            mPriority = priority;
        }
        mCache.onRequest(this);
    }

    @Override
    public Object getUserObject() {
        synchronized (mCache) {
            return mUserObject;
        }
    }

    @Override
    public void setUserObject(Object userObject) {
        synchronized (mCache) {
            mUserObject = userObject;
        }
    }

    @Override
    public boolean isValid() {
        synchronized (mCache) {
            return mCurrent == SicsImageState.Available && mDrawable != null && mBitmap != null && !mBitmap.isRecycled();
        }
    }

    @Override
    public Drawable getDrawable() {
        synchronized (mCache) {
            return mCurrent == SicsImageState.Available ? mDrawable : null;
        }
    }

    @Override
    public String toString() {
        return "SicsImage[" + mId + " current=" + mCurrent + " pending=" + mPending + " request=" + mRequest + "]";
    }

    static Drawable drawableOf(Bitmap bitmap, boolean directTexture, android.content.res.Resources res) {
        return directTexture
                ? new com.amazon.android.graphics.drawable.DirectTextureDrawable(res, bitmap)
                : new BitmapDrawable(res, bitmap);
    }
}
