package com.amazon.tv.sics;

import android.widget.Adapter;

import com.amazon.sics.IFileIdentifier;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.carousel.ItemListListener;
import com.amazon.tv.carousel.PagingView;
import com.amazon.tv.carousel.RegionOfInterest;
import com.amazon.tv.carousel.RegionOfInterestListener;
import com.amazon.tv.util.Releasable;
import com.amazon.tv.util.Utils;

/**
 * Loads cover art for the paging view's region of interest plus a buffer on each side, whenever
 * the region or the item list changes.
 */
public final class SICSCachingPolicy implements ItemListListener, RegionOfInterestListener, Releasable {
    private final PagingView mPagingView;
    private int mBufferImages = 5;
    private final ImageManager mImageManager;
    private ImageManager.UrlParams mImageParams;
    private boolean mEnabled = true;

    /**
     * Creates a new caching policy that when enabled will load cover art for the region of interest of this paging
     * view and the items around it, whenever the region or the item list changes.
     * <p/>
     * By default this is enabled.
     *
     * @param imageManager SICS image manager
     * @param pagingView the paging view that loads images
     * @param imageParams url parameters for loading cover art
     */
    public SICSCachingPolicy(final ImageManager imageManager, final PagingView pagingView, final ImageManager.UrlParams imageParams) {
        mImageManager = imageManager;
        mPagingView = pagingView;
        mPagingView.addRegionOfInterestListener(this);
        mPagingView.addItemListListener(this);
        mImageParams = imageParams;

        // Loads the current region right away instead of waiting for the first change.
        update();
    }

    @Override
    public void release() {
        mPagingView.removeRegionOfInterestListener(this);
        mPagingView.removeItemListListener(this);
    }

    @Override
    public void onRegionOfInterestChanged(final int firstVisible, final int firstVisibleEdge) {
        update(firstVisible, firstVisibleEdge);
    }

    @Override
    public void onItemListChanged() {
        update();
    }

    /**
     * Sets the number of extra images to load before the start and after the end of the region of interest.
     *
     * @param num number of elements
     */
    public void setNumBufferImages(final int num) {
        mBufferImages = num;
        update();
    }

    /**
     * Enables the policy, refreshes the images of the paging view and loads the images of the region of interest.
     */
    public void enable() {
        mEnabled = true;
        mPagingView.refreshImages();
        update();
    }

    /**
     * Disables the policy.
     */
    public void disable() {
        // Stops future loads only; images already requested stay loaded.
        mEnabled = false;
    }

    /**
     * Loads the images for the region of interest indicated by the {@link PagingView}.
     */
    public void update() {
        final RegionOfInterest roi = mPagingView.getRegionOfInterest();
        update(roi.first, roi.second);
    }

    private void update(final int firstVisible, final int lastVisible) {
        if (!mEnabled) {
            return;
        }

        final Adapter adapter = mPagingView.getAdapter();
        if (adapter == null) {
            return;
        }

        final int numItems = adapter.getCount();
        int firstPos = 0;
        int lastPos = 0;
        // When first equals last the range stays 0..0 and nothing loads. Example: first 10, last
        // 20, buffer 5, 100 items gives positions 5 to 24.
        if (firstVisible != lastVisible) {
            final int minVisiblePosition = firstVisible - mBufferImages;
            final int maxVisiblePosition = lastVisible + mBufferImages;

            firstPos = Math.max(0, minVisiblePosition);
            lastPos = Math.min(numItems, maxVisiblePosition);
        }

        final Adapter currAdapter = mPagingView.getAdapter();

        // Read again and checked for empty so the modulo below never divides by zero.
        if (currAdapter == null || currAdapter.isEmpty()) {
            return;
        }

        final int numItems2 = currAdapter.getCount();
        // A region that wraps past the end is extended by the item count. Example: 50 items,
        // firstPos 43, lastPos 7 becomes 57, which loads 43..49 and then 0..6.
        if (firstPos > lastPos) {
            lastPos += numItems2;
        }

        mImageManager.startTransaction("SICSCachingPolicy.loadImages()");
        for (int pos = firstPos; pos < lastPos; pos++) {

            final int visiblePos = pos % numItems2;
            // Java % keeps the sign of the dividend, so negative remainders are shifted into
            // 0..numItems2-1.
            final int fixedPos = (visiblePos < 0 ? visiblePos + numItems2 : visiblePos);

            // Items must be CoverItemProvider instances; null items are skipped.
            final CoverItemProvider item = (CoverItemProvider) currAdapter.getItem(fixedPos);
            if (item != null) {
                final IFileIdentifier id = Utils.getFileIdentifier(item, mImageParams);
                mImageManager.loadImage(id);
            }
        }
        mImageManager.commitTransaction();
    }
}
