package com.amazon.tv.carousel.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;

import com.amazon.sics.IFileIdentifier;
import com.amazon.sics.ISicsImage;
import com.amazon.sics.SicsOperationProgress;
import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.carousel.CoverItemProvider;
import com.amazon.tv.carousel.PagingView;
import com.amazon.tv.carousel.RegionOfInterest;
import com.amazon.tv.carousel.RegionOfInterestListener;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.sics.ImageManager;
import com.amazon.tv.sics.SICSCachingPolicy;
import com.amazon.tv.util.ObjectCallback;
import com.amazon.tv.util.Utils;

/**
 * PagingCarouselView is a carousel view that pages through stacked adapters
 * and loads its cover images from left to right
 */
public class PagingCarouselView extends CarouselView1D implements PagingView, RegionOfInterestListener, CoverLoadPolicy {
    
    private static final String TAG = PagingCarouselView.class.getSimpleName();
    
    /**
     * -1 means no buffer size was requested.
     */
    private int mBufferImages = -1;
    
    private boolean mEnableSics = true;
    
    private SICSCachingPolicy mSics;
    
    /**
     * Listener for category changes; when set, the title is pushed and popped with the adapters
     */
    protected OnCategoryChangeListener mCategoryChangeListener = null;
    
    /**
     * Keep track of whether or not the images for the current adapter are all
     * loaded
     */
    private boolean mAllImagesLoaded = false;

    /**
     * Max time to wait before reporting that images are not all loaded for the
     * current carousel page.
     */
    private static final int CHECK_IMAGES_LOADED_DELAY_MS = 10000;

    /**
     * Watchdog timer to ensure all visible images are fully loaded.
     */
    final class CheckImagesLoadedRunnable implements Runnable {
        private boolean mIsPending = false;

        /**
         * Cancels any earlier posting, so only one watchdog is ever queued.
         */
        public void post() {
            cancel();
            mHandler.postDelayed(this, CHECK_IMAGES_LOADED_DELAY_MS);
            mIsPending = true;
        }

        public void cancel() {
            if (mIsPending) {
                mHandler.removeCallbacks(this);
            }
            mIsPending = false;
        }

        @Override
        public void run() {
            checkImagesLoaded();
            mIsPending = false;
        }
    }

    private final Handler mHandler = new Handler();
    private final CheckImagesLoadedRunnable mCheckImagesLoadedRunnable = new CheckImagesLoadedRunnable();

    // if true, enables loading images from left to right
    private boolean mLoadLeftToRight = LauncherLibrarySettings.getInstance().getLoadLeftToRight();
    
    // amount of time in between loading one cover and the next
    private static final int LEFT_TO_RIGHT_LOAD_DELAY_MS = 100;
    
    // amount of time to wait after all cover images of a row come in before
    // popping them in together
    private static final int POP_IN_DELAY_MS = 500;
    
    // represents the index of the cover that is set to load next
    private int mLeftToRightLoadIndex = 1;
    
    // represents whether the current page is ready to pop in all the covers
    // simultaneously rather than having a staggered cover-loading animation
    //         1 = do not pop in images all at once
    //        2 = check if the images should pop in
    //        3 = show images anyway
    private int mPopIn = 1;
    
    /**
     * MAX_VALUE means popping in waits until every cover in the region is loaded.
     */
    private int mMinimumConsecutiveImages = Integer.MAX_VALUE; // wait for all the images
    
    private final SpillRunnable mSpillRunnable = new SpillRunnable();
    private final WaitForPopInRunnable mWaitForPopInRunnable = new WaitForPopInRunnable();
    
    
    public PagingCarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // left-to-right load support
        this.addRegionOfInterestListener(this);
    }

    public PagingCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    /**
     * Enables or disables Sics for this image carousel
     */
    public void setSicsEnabled(boolean enabled) {
        // Forwards only real changes. Without a policy the flag is just stored.
        if (mEnableSics != enabled) {
            mEnableSics = enabled;
            if (mSics != null) {
                if (enabled) {
                    mSics.enable();
                }
                else {
                    mSics.disable();
                }
            }
        }
    }

    
    /**
     * Walks every ancestor, not just the direct parent.
     */
    private boolean in2d() {
        // is this PagingCarouselView nested inside a CarouselView2D?
        ViewParent parent = getParent();
        while (parent != null) {
            if (parent instanceof CarouselView2D) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }
    
    private void checkImagesLoaded() {
        if (!areAllImagesDrawn()) {
            RegionOfInterest roi = getRegionOfInterest();
            // The delay is in milliseconds, so 10000/1000 logs as 10 seconds.
            Log.w(TAG, String.format("Images not all drawn after %d seconds. regionOfInterest=(%d %d) ltrIndex=%d consecutiveImagesLoaded=%d",
                    CHECK_IMAGES_LOADED_DELAY_MS/1000, roi.first, roi.second, getLeftToRightLoadIndex(), getConsecutiveImagesLoaded(roi)));
            for (int i = roi.first; i < roi.second; ++i) {
                View view = getChildView(i);
                Object item = null;
                if (getAdapter() != null) {
                    item = getAdapter().getItem(i);
                }
                if (!(view instanceof DecoratedCoverView) || !(item instanceof CoverItemProvider<?>)) {
                    Log.w(TAG, String.format("item %d: unknown item or view type", i));
                    continue;
                }
                CoverItemProvider<?> coveritem = (CoverItemProvider<?>) item;
                DecoratedCoverView dcv = (DecoratedCoverView) view;
                String currentState = "n/a";
                String requestedState = "n/a";
                // Stacks have no single SICS image, so their states stay "n/a".
                if (!coveritem.isStack()) {
                    IFileIdentifier id = Utils.getFileIdentifier(coveritem, ImageManager.UrlParams.FOR_CAROUSEL);
                    ISicsImage img = ImageManager.getInstance().getSicsImage(id);
                    if (img == null) {
                        currentState = "null";
                        requestedState = "null";
                    }
                    else {
                        currentState = img.getImageState(SicsOperationProgress.Current).toString();
                        requestedState = img.getImageState(SicsOperationProgress.Request).toString();
                    }
                }
                Log.w(TAG, String.format("item %d: isStack=%b imageUrl=%s isImageLoaded=%b isImageDrawn=%b currentState=%s requestedState=%s",
                        i, coveritem.isStack(), coveritem.getImageUrl(), dcv.isImageLoaded(), dcv.isImageDrawn(), currentState, requestedState));
            }
        }
    }

    /**
     * Sets the adapter for this carousel
     */
    @Override
    public void setAdapter(CarouselAdapter newadapter) {
        Log.e("FTVONEP-2113", TAG + " setAdapter called");
        // A new adapter waits to pop in by loaded count. A data change in the same adapter (3)
        // shows its covers at once.
        resetLeftToRightState(2);
        mAllImagesLoaded = false;
        super.setAdapter(newadapter);
    }
    
    @Override
    protected void onAdapterChanged() {
        resetLeftToRightState(3);
        mAllImagesLoaded = false;
        super.onAdapterChanged();
    }

    // ======================== ImageCarousel Paging Code =======================

    /**
     * Pushes a new category to the current list
     * @param adapter  The new list to push onto the stack
     */
    @Override
    public void pushAdapter(CarouselAdapter adapter) {
        // If we're changing categories, we need to update the header text
        if (mCategoryChangeListener != null) {
            // Assumes the selected item is a CoverItemProvider; any other type fails the cast.
            CoverItemProvider<?> cip = (CoverItemProvider<?>) getSelectedItem();
            if (cip != null) {
                pushTitle(cip.getTitle());
            }
        }
        mAllImagesLoaded = false;
        // A pushed level needs only a default stack size of loaded covers before popping in.
        // popAdapter restores MAX_VALUE, which waits for the whole region.
        setMinimumConsecutiveImages(DecoratedCoverView.getDefaultStackSize());
        
        resetLeftToRightState(2);
        super.pushAdapter(adapter);
    }

    /**
     * Pops the top of the current list
     * @return the adapter returned by the base carousel
     */
    @Override
    public CarouselAdapter popAdapter() {
        CarouselAdapter result = null;
        if (mCategoryChangeListener != null) {
            popTitle();
        }
        mAllImagesLoaded = false;
        setMinimumConsecutiveImages(Integer.MAX_VALUE);
        
        resetLeftToRightState(2);
        result = super.popAdapter();
        
        return result;
    }
    
    @Override
    public void setImageManager(ImageManager imageManager) {
        if (imageManager != mImageManager) {
            super.setImageManager(imageManager);
            if (mSics != null) {
                // The previous caching policy is released before it is replaced.
                mSics.release();
            }
            // An adapter must already be set, because its URL params configure the new caching
            // policy.
            ImageManager.UrlParams imageParams = getAdapter().getImageUrlParams();
            mSics = new SICSCachingPolicy(mImageManager, this, imageParams);
            // A negative count means none was set, so the policy keeps its own default.
            if (mBufferImages >= 0) {
                mSics.setNumBufferImages(mBufferImages);
            }
            if (mEnableSics) {
                mSics.enable();
            }
            else {
                mSics.disable();
            }
        }
    }
    
    /**
     * Sets the number of buffered images
     * @param val new number of buffered images
     */
    public void setNumBufferImages(int val) {
        mBufferImages = val;
        // A negative value is stored but not forwarded to the policy.
        if (mSics != null && mBufferImages >= 0) {
            mSics.setNumBufferImages(val);
        }
    }

    @Override
    public void refreshImages() {
        for (int i = 0; i < getChildCount(); ++i) {
            View view = getChildAt(i);
            if (view instanceof DecoratedCoverView) {
                DecoratedCoverView cover = (DecoratedCoverView) view;
                cover.refreshImages();
            }
        }
        requestUpdate();
    }

    @Override
    public void loadImages() {
        super.loadImages();
        setSicsEnabled(true);
    }

    @Override
    public void onShow() {
        super.onShow();
        setSicsEnabled(true);
        
        // Showing the carousel restarts the left-to-right reveal from the first cover.
        resetLeftToRightState(2);
    }
    
    @Override
    public void onHide() {
        super.onHide();
        setSicsEnabled(false);
        // The watchdog is cancelled so a hidden carousel logs no missing-image warnings.
        mCheckImagesLoadedRunnable.cancel();
    }

    
    /**
     * Bring in key down from the selected item of the carousel.
     *
     * @param keyCode down key code from KeyEvent
     * @param event the event object
     * @return whether the event was handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        View view = getSelectedView();
        // The selected child gets the key first. The carousel handles it only if the child did
        // not, and a disabled carousel skips the child.
        if (view != null && this.isEnabled()) {
            result = view.onKeyDown(keyCode, event);
        }
        return result || super.onKeyDown(keyCode, event);
    }

    /**
     * Bring in key up from the selected item of the carousel.
     *
     * @param keyCode up key code from KeyEvent
     * @param event the event object
     * @return whether the event was handled.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        View view = getSelectedView();
        if (view != null && this.isEnabled()) {
            result = view.onKeyUp(keyCode, event);
        }
        return result
                || super.onKeyUp(keyCode, event);
    }
    
    
    /**
     * @param eventListener the category change listener
     */
    @Override
    public void setOnCategoryChangeListener(OnCategoryChangeListener eventListener) {
        mCategoryChangeListener = eventListener;
    }
    
    /**
     * @return category change listener
     */
    @Override
    public OnCategoryChangeListener getOnCategoryChangeListener() {
        return mCategoryChangeListener;
    }

    /**
     * Checks to see how many frames have been loaded starting from this carousel view.
     * 
     * @return the number of frames loaded.
     */
    private int getConsecutiveImagesLoaded( RegionOfInterest roi ) {
        for (int i = roi.first; i < roi.second; ++i) {
            View view = getChildView(i);
            if (view instanceof DecoratedCoverView) {
                DecoratedCoverView dcv = (DecoratedCoverView)view;
                if (!dcv.isImageLoaded()) {
                    // Views that are not covers do not break the run. Example: region (0,6) with
                    // covers 0 and 1 loaded and 2 not gives 2.
                    return (i - roi.first);
                }
            }
        }
        return (roi.second - roi.first);
    }
    
    private boolean areAllImagesDrawn() {
        RegionOfInterest roi = getRegionOfInterest();

        // Non-cover views are ignored, and an empty region counts as fully drawn.
        for (int i = roi.first; i < roi.second; ++i) {
            View view = getChildView(i);
            if (view instanceof DecoratedCoverView) {
                DecoratedCoverView dcv = (DecoratedCoverView)view;
                if (!dcv.isImageDrawn()) {
                    return false;
                }
            }
        }
        return true;
    }
    
    public boolean getAllImagesLoaded() {
        return mAllImagesLoaded;
    }

    /**
     * An implementation of pop in delay that requires the all images should load.
     */
    
    final class WaitForPopInRunnable implements Runnable {
        // 1=inactive
        // 2=waiting
        // 3=done
        private int mStatus = 1;
        
        public int getStatus() {
            return mStatus;
        }
        
        public void post() {
            cancel();
            mHandler.postDelayed(this, POP_IN_DELAY_MS);
            mStatus = 2;
        }
        
        /**
         * Resets to inactive even after the runnable has run, so the next page waits again.
         */
        public void cancel() {
            if (mStatus == 2) {
                mHandler.removeCallbacks(this);
            }
            mStatus = 1;
        }

        /**
         * Invalidating forces a redraw. The next onDraw sees status 3 and pops in the covers.
         */
        @Override
        public void run() {
            // toggle pop in on all the covers since they're done waiting
            invalidateAll();
            
            mStatus = 3;
        }
    }
    
    final class SpillRunnable implements Runnable {
        private boolean mIsPending = false;
        private int mIndex;
        
        public void post(int index) {
            cancel();
            mHandler.postDelayed(this, LEFT_TO_RIGHT_LOAD_DELAY_MS);
            mIndex = index;
            mIsPending = true;
        }
        
        public boolean isPending() {
            return mIsPending;
        }
        
        public void cancel() {
            if (mIsPending) {
                mHandler.removeCallbacks(this);
            }
            mIsPending = false;
        }

        @Override
        public void run() {
            // Goes through increaseLeftToRightLoadIndex, so a late spill never lowers the index.
            increaseLeftToRightLoadIndex(mIndex);
            mIsPending = false;
        }
    }
    
    @Override
    public void onRegionOfInterestChanged(int start, int end) {
        // Raising the index to the new region start skips the staggered reveal for covers already
        // scrolled past.
        increaseLeftToRightLoadIndex(start);
    }
    
    private void invalidateAll() {
        RegionOfInterest roi = getRegionOfInterest();
        invalidateChildrenInRange(roi.first, roi.second);
    }
    
    private void invalidateChildrenInRange(int fromIndex, int meToIndex) {
        // The carousel itself is invalidated so onDraw runs again and keeps driving
        // updateLeftToRightLoadIndex. Children are redrawn only inside [fromIndex, meToIndex)
        // intersected with the region.
        invalidate();
        RegionOfInterest roi = getRegionOfInterest();
        int start = Math.max(roi.first, fromIndex);
        int end = Math.min(roi.second, meToIndex);
        for (int i = start; i < end; i++) {
            View child = getChildView(i);
            if (child != null) {
                child.invalidate();
            }
        }
    }
    
    public void setLoadLeftToRight(boolean loadLeftToRight) {
        mLoadLeftToRight = loadLeftToRight;
        
        invalidateAll();
    }
    
    @Override
    public boolean getLoadLeftToRight() {
        return mLoadLeftToRight;
    }

    @Override
    public boolean canShowImage(int adapterIndex) {
        // With left-to-right loading, a cover shows only when its adapter index is below the load
        // index. An index of 3 shows items 0 to 2.
        return (!mLoadLeftToRight || adapterIndex < getLeftToRightLoadIndex());
    }
    
    /**
     * Setting the index to 0 hides every cover while left-to-right loading is on. Pending spill
     * and pop-in timers are cancelled so a delayed callback from the previous page cannot raise
     * the index again. popIn uses the mPopIn codes: 2 decides pop-in by loaded count, 3 shows all
     * at once.
     */
    private void resetLeftToRightState(int popIn) {
        setLeftToRightLoadIndex(0);
        mPopIn = popIn;
        mSpillRunnable.cancel();
        mWaitForPopInRunnable.cancel();
    }
    
    private int getLeftToRightLoadIndex() {
        return mLeftToRightLoadIndex;
    }
    
    /**
     * Only covers between the old and new index change visibility, so only those are redrawn.
     * Example: 2 to 5 redraws children 2, 3 and 4, clipped to the region of interest.
     */
    private void setLeftToRightLoadIndex(int index) {
        if (mLeftToRightLoadIndex != index) {
            int oldLTRLoadIndex = mLeftToRightLoadIndex;
            mLeftToRightLoadIndex = index;
            
            RegionOfInterest roi = getRegionOfInterest();
            if (index > oldLTRLoadIndex) {
                // only invalidate the covers that have had their visibility changed
                invalidateChildrenInRange(oldLTRLoadIndex, index);
            } else {
                // invalidate the covers that have had their visibility changed, in this case:
                // loop from index to oldIndex because that's the range in which
                // covers become hidden
                invalidateChildrenInRange(index, oldLTRLoadIndex);
            }
        }
    }
    
    private void increaseLeftToRightLoadIndex(int index) {
        // The load index never goes down here. With the index at 5, a request for 3 leaves it at
        // 5, so stale spills or region changes cannot hide covers.
        setLeftToRightLoadIndex(Math.max(index, getLeftToRightLoadIndex()));
    }
    
    /**
     * Perform the checks and set up the timer for popping in an old line of covers
     */
    private void updateLeftToRightLoadIndex() {
        RegionOfInterest roi = getRegionOfInterest();
        
        boolean waitForDelay = false;
        if (mPopIn == 3) {
            // pop in all covers
            waitForDelay = true;
        } else if (mPopIn == 2) { // check if we should pop in all covers
            int numImagesLoaded = getConsecutiveImagesLoaded(roi);
            // Counts only the unbroken run of loaded covers from the left edge. With the default
            // MAX_VALUE minimum, only a fully loaded region ends the wait.
            waitForDelay = (numImagesLoaded == roi.second - roi.first) ||
                           (numImagesLoaded >= mMinimumConsecutiveImages);
            if (!waitForDelay) {
                // Don't wait for all covers yet. But be super duper sure they all get popped in
                // after a delay
                if (mWaitForPopInRunnable.getStatus() == 1) {
                    mWaitForPopInRunnable.post();
                    return;
                } else if (mWaitForPopInRunnable.getStatus() == 2) {
                    return;
                }
            }
        }
        // pop in all covers
        
        mPopIn = 1;
        mWaitForPopInRunnable.cancel();
        
        // update the index
        increaseLeftToRightLoadIndex(roi.first+1);
        
        // use left to right loading if we're not scrolling quickly,
        // unless the covers should pop in all at once
        int i = roi.first;
        boolean useLTRLoading = !isLongScrolling() && !waitForDelay;
        // With staggered loading, only covers already allowed are scanned, so the index grows by
        // at most one per spill. Example: region (4,10), index 5, cover 4 loaded: i ends at 5,
        // newIndex is 6, shown 100 ms later.
        int max = (useLTRLoading) ? Math.min(getLeftToRightLoadIndex(), roi.second) : roi.second;
        for (; i < max; ++i) {
            View view = getChildView(i);
            if (view instanceof DecoratedCoverView) {
                DecoratedCoverView dcv = (DecoratedCoverView)view;
                if (!dcv.isImageLoaded()) {
                    break;
                }
            }
        }
        // i+1 also admits the first cover that is not loaded yet, so it can appear once its image
        // arrives.
        int newIndex = Math.max(getLeftToRightLoadIndex(), i+1);
        
        if (getLeftToRightLoadIndex() != newIndex) {
            if (useLTRLoading) {
                // Reposting would cancel and restart the 100 ms delay on each draw, so while
                // frames keep coming the reveal could stall.
                if (!mSpillRunnable.isPending()) {
                    // wait a moment before showing all the covers as loaded
                    mSpillRunnable.post(newIndex);
                }
            } else {
                // all the covers are loaded, show them right away
                increaseLeftToRightLoadIndex(newIndex);
            }
        }
        
        if (waitForDelay) {
            // leave all the covers already visible and skip the pop-in animation
            for (i = roi.first; i < roi.second; ++i) {
                View view = getChildView(i);
                if (view instanceof DecoratedCoverView) {
                    DecoratedCoverView dcv = (DecoratedCoverView)view;
                    dcv.disableFadeInAnim();
                }
            }
        }
        
        // Each pass restarts the 10 s watchdog. The warning therefore fires only 10 s after the
        // last pass that got here. Carousels nested in a 2D view never arm it.
        if (!in2d()) {
            mCheckImagesLoadedRunnable.post();
        }
    }
    
    /**
     * Sets the minimum number of images that need to be consecutively loaded
     * before we pop in the covers.
     */
    public void setMinimumConsecutiveImages(int val) {
        mMinimumConsecutiveImages = val;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        updateLeftToRightLoadIndex();
    }
    
    /**
     * @param selectContinuationId  A save state ID so we can recursively
     *                              load sub-stacks (list of items to select)
     */
    @Override
    protected void restoreStack(final int[] selectContinuationId) {
        // Walks the saved selection ids one stack level at a time. Every id but the last is
        // selected and clicked to open the next stack. The callback then re-registers itself to
        // run again once that stack's data loads. The last id is only selected, and an empty array
        // does nothing.
        final PagingCarouselView carousel = this;
        ObjectCallback<Void> selectCallback = new ObjectCallback<Void>() {
            private final int[] mStack = selectContinuationId;
            private int mIndex = 0;

            @Override
            public final void onCallback() {
                if (mIndex < mStack.length) {
                    carousel.setSelection(mStack[mIndex]);
                    if (mIndex != mStack.length-1) {
                        carousel.getAdapter().onCarouselItemClicked(carousel,
                                carousel.getSelectedView(), carousel.getSelectedItemPosition());
                        mIndex += 1;
                        carousel.getAdapter().setOnStackDataLoadedCallback(this);
                    }
                }
            }
        };
        
        getAdapter().setOnStackDataLoadedCallback(selectCallback);
    }
}
