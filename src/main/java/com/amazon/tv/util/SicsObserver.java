/*
 * Tracks at most one image in an ImageManager and turns its state changes into showImage() or
 * hideImage() calls that subclasses implement. observeImageState() swaps the binding, and the
 * ImageManager callbacks and public refresh methods all end in the private refreshImageDisplay().
 * mLastShownImage records which image is on screen, so a refresh skips redrawing an image that is
 * already shown unless a change callback forces it.
 */
package com.amazon.tv.util;

import android.util.Log;

import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.SicsImageState;
import com.amazon.sics.SicsOperationProgress;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.sics.ImageManagerObserver;

public abstract class SicsObserver implements ImageManagerObserver {
    private final String TAG = SicsObserver.class.getSimpleName();
    private IFileIdentifier mLastShownImage;
    private IFileIdentifier mObservingImage;
    private ImageManager mImageManager;

    public SicsObserver(ImageManager imageManager) {
        mImageManager = imageManager;
    }

    public final ISicsImage getObservingImage() {
        return mImageManager.getSicsImage(mObservingImage);
    }

    public final void observeImageState(IFileIdentifier newFileId) {
        // When the id is unchanged the binding stays as it is, but the display is still refreshed.
        if (!sameImageId(mObservingImage, newFileId)) {
            deregisterImageObservation();
            mObservingImage = newFileId;
            if (mObservingImage != null) {
                mImageManager.bindImage(mObservingImage, this);
            }
        }
        refreshImageDisplay(true, false);
    }

    public final void deregisterImageObservation() {
        if (mObservingImage != null) {
            mImageManager.unbindImage(mObservingImage, this);
            mObservingImage = null;
        }
        refreshImageDisplay(true, false);
    }

    @Override
    public final void onSicsImageChanged(ISicsImage image) {
        // A callback for an image other than the one being observed unbinds this observer from
        // that image, so it stops arriving.
        if (!sameImageId(image.getFileIdentifier(), mObservingImage)) {
            Log.w(TAG, "We received a callback for an image we don't know about...");
            mImageManager.unbindImage(image.getFileIdentifier(), this);
            return;
        }
        refreshImageDisplay(true, true);
    }

    @Override
    public void onSicsError(ISicsImage image) {
        Log.w(TAG, "onSicsError");
    }

    @Override
    public final void onImageEvicted$1e5f56f4() {
        // Passing false hides the image even if the manager still reports it as ready.
        refreshImageDisplay(false, false);
    }

    @Override
    public final void refreshImageDisplay() {
        refreshImageDisplay(true, false);
    }

    private void refreshImageDisplay(boolean showIfReady, boolean forceDrawableRefresh) {
        if (showIfReady && isDrawableReady()) {
            if (forceDrawableRefresh || !sameImageId(mLastShownImage, mObservingImage)) {
                // Cleared before showImage() so that a failed show leaves nothing recorded and the
                // next refresh tries again.
                mLastShownImage = null;
                if (showImage()) {
                    mLastShownImage = mObservingImage;
                }
            }
        } else {
            hideImage();
            mLastShownImage = null;
        }
    }

    private static boolean sameImageId(IFileIdentifier id1, IFileIdentifier id2) {
        // Null-safe equality: two nulls match, and a null never matches a non-null id.
        return id1 == id2 || (id1 != null && id1.equals(id2));
    }

    public final boolean isDrawableReady() {
        IFileIdentifier fileId = mObservingImage;
        ISicsImage sicsImage = mImageManager.getSicsImage(fileId);
        // Ready only when the current, pending and requested states are all Available and the
        // image is valid.
        return sicsImage != null && sicsImage.getImageState(SicsOperationProgress.Current) == SicsImageState.Available && sicsImage.getImageState(SicsOperationProgress.Pending) == SicsImageState.Available && sicsImage.getImageState(SicsOperationProgress.Request) == SicsImageState.Available && sicsImage.isValid();
    }

    protected abstract boolean showImage();

    protected abstract void hideImage();
}
