/*
 * Shows and hides the mini details of the selected carousel item in response to carousel
 * callbacks, through a MiniDetailsContainer that maps positions to child views. Each item setup
 * call can fade out the current mini details once the carousel has selected another item, then
 * record a newly selected, visible item and post a fade-in. Fades run either as Transition
 * runnables that step alpha by elapsed frame time on one Handler, or as immediate alpha or
 * visibility changes when cross-fading is off. Structural carousel changes reset the selection,
 * cancel both transitions and drop any pending fade-in.
 */
package com.amazon.tv.carousel.minidetails;

import android.os.Handler;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.carousel.CarouselView;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.adapter.CarouselListener;
import com.amazon.tv.carousel.view.ICarouselItemView;
import com.amazon.tv.util.FrameTime;
import com.amazon.tv.util.Utils;

public class MiniDetailsManager<ViewType extends Object> extends CarouselListener {
    private static final String TAG = MiniDetailsManager.class.getSimpleName();
    /**
     * Posted with no delay once an item becomes selected, and removed again if the selection
     * changes before it runs.
     */
    private Runnable mFadeInTask;
    private Transition mFadeInTransition;
    private Transition mFadeOutTransition;
    private Handler mHandler;
    /**
     * Keyed by item position, so it is cleared whenever items are added or removed.
     */
    private SparseArray<View> mMiniDetailsViews;
    /**
     * -1 means no item's mini details are shown or pending; the fade-in task reads it when it
     * runs, not when it is posted.
     */
    private int mSelectedPosition;
    private final MiniDetailsContainer mContainer;

    /**
     * @param container holds the mini details views; the one at a selected item's position fades
     *                  in, and fades out when another item is selected
     */
    public MiniDetailsManager(MiniDetailsContainer container) {
        this.mContainer = container;
        // A Handler built without arguments uses the constructing thread's Looper, so the manager
        // must be created on a thread that has one, and every fade runs there.
        this.mHandler = new Handler();
        this.mFadeInTransition = new Transition();
        this.mFadeOutTransition = new Transition();
        this.mMiniDetailsViews = new SparseArray<View>();
        this.mSelectedPosition = -1;
        this.mFadeInTask = new Runnable() {
            public void run() {
                LauncherLibrarySettings.getInstance();
                if (LauncherLibrarySettings.getCrossFadeMiniDetails()) {
                    // A fade-out still running on the same child slot is cancelled, so the two
                    // transitions do not both write that view's alpha.
                    if (mFadeOutTransition.isAnimatingViewAtPosition(mSelectedPosition)) {
                        mFadeOutTransition.cancel();
                    }
                    mFadeInTransition.initialize(mSelectedPosition, 1.0f);
                } else {
                    mContainer.setViewAlpha(mSelectedPosition, 1.0f);
                }
            }
        };
    }

    private void clearMiniDetails() {
        this.mSelectedPosition = -1;
        this.mFadeInTransition.cancel();
        this.mFadeOutTransition.cancel();
        this.mHandler.removeCallbacks(this.mFadeInTask);
        this.mMiniDetailsViews.clear();
    }

    public void onCarouselViewAdded(CarouselView<?> carouselView) {
        clearMiniDetails();
    }

    public void onCarouselViewRemoved(CarouselView<?> carouselView) {
        clearMiniDetails();
    }

    public void onCarouselItemsChanged(CarouselView<?> carouselView) {
        clearMiniDetails();
    }

    public void onCarouselItemAdded(int insertedPosition) {
        this.mMiniDetailsViews.clear();
    }

    public void onCarouselItemRemoved(int removedPosition) {
        this.mMiniDetailsViews.clear();
    }

    /**
     * Never consumes the key: it returns false for every key code.
     */
    public boolean onCarouselKeyDown(CarouselView<?> carouselView, View selectedView, int itemPosition, int keyCode, KeyEvent keyEvent) {
        if (carouselView != null) {
            carouselView.getAdapter().getItem(itemPosition);
        }
        return false;
    }

    public void onCarouselItemSetup(CarouselView<?> carouselView, View parentView, int itemPosition, float alpha, float clippedAlpha) {
        if (carouselView != null) {
            // The adapter item must be a MiniDetailsItem or null; the cast fails on any other
            // type.
            MiniDetailsItem<ViewType> onToggleListener = (MiniDetailsItem) carouselView.getAdapter().getItem(itemPosition);
            // Fade-out happens when something is shown, the carousel's selection has moved
            // elsewhere, and this item is not fully opaque. Example: details are shown for 3, the
            // selection moves to 4, and setup of an item at alpha 0.5 fades 3 out and resets the
            // selection to -1.
            if (!(this.mSelectedPosition == -1 || this.mSelectedPosition == carouselView.getSelectedItemPosition() || alpha >= 1.0f)) {
                this.mHandler.removeCallbacks(this.mFadeInTask);
                LauncherLibrarySettings.getInstance();
                if (LauncherLibrarySettings.getCrossFadeMiniDetails()) {
                    if (this.mFadeInTransition.isAnimatingViewAtPosition(this.mSelectedPosition)) {
                        this.mFadeInTransition.cancel();
                    }
                    this.mFadeOutTransition.initialize(this.mSelectedPosition, 0.0f);
                } else {
                    mContainer.setViewVisibility(this.mSelectedPosition);
                }
                this.mSelectedPosition = -1;
            }
            // Fade-in happens only for the carousel's selected item, when nothing is shown, its
            // alpha exceeds 1/256, the carousel is not long scrolling and the container is on
            // screen. The -1 check stops later setup calls for the same item from posting again.
            if (!(onToggleListener == null || this.mSelectedPosition != -1 || alpha <= 0.00390625f || itemPosition != carouselView.getSelectedItemPosition() || carouselView.isLongScrolling())) {
                if (mContainer.isShown()) {
                    this.mSelectedPosition = itemPosition;
                    this.mHandler.postDelayed(this.mFadeInTask, 0);
                }
            }
            View miniDetailsView = this.mMiniDetailsViews.get(itemPosition);
            if (miniDetailsView != null && miniDetailsView.isFocused() && (parentView instanceof ICarouselItemView)) {
                ICarouselItemView carouselItemView = (ICarouselItemView) parentView;
                // Moves the dimming halfway toward 1, so 0.2 becomes 0.6, and only for an item
                // whose mini details view has focus.
                carouselItemView.setDimmedAmount((carouselItemView.getDimmedAmount() + 1.0f) * 0.5f);
            }
        }
    }

    /**
     * carouselView must not be null here. The entry for the selected position is kept and entries
     * for all other positions are dropped.
     */
    public void onCarouselItemUpdate(CarouselView<?> carouselView, View parentView, int itemPosition) {
        CarouselAdapter adapter = carouselView.getAdapter();
        if (adapter != null) {
            if (itemPosition == this.mSelectedPosition) {
                adapter.getItem(itemPosition);
            } else {
                this.mMiniDetailsViews.remove(itemPosition);
            }
        }
    }

    /**
     * Frame-driven tween of a view's alpha from its current value to a target (1 to fade in, 0 to
     * fade out), posted on mHandler.
     */
    final class Transition implements Runnable {
        private boolean mAnimating;
        private float mDuration;
        private long mLastVSyncNanos;
        private float mMaxDuration;
        private int mPosition;
        private float mStartAlpha;
        /**
         * Elapsed milliseconds, kept between 0 and mDuration.
         */
        private float mTimer;
        private float mTargetAlpha;

        public final void initialize(int position, float targetAlpha) {
            // Restarting cancels any run in progress first, and the start alpha is the slot's
            // current alpha, so a fade reversed midway continues from where it stopped.
            cancel();
            this.mPosition = position;
            this.mStartAlpha = mContainer.getViewAlpha(position);
            this.mTargetAlpha = targetAlpha;
            this.mMaxDuration = 150.0f;
            // Duration scales with distance to the target: alpha 0.6 to 0 gives 0.6 * 150 = 90 ms.
            // A view already at the target returns without animating.
            this.mDuration = Math.abs(this.mTargetAlpha - this.mStartAlpha) * this.mMaxDuration;
            if (this.mDuration <= 0.0f) {
                return;
            }
            this.mAnimating = true;
            this.mTimer = 0.0f;
            this.mLastVSyncNanos = FrameTime.getNanos();
            // A hardware layer is held only while animating; cancel and the final frame both set
            // it back to none.
            mContainer.setViewLayerType(this.mPosition, View.LAYER_TYPE_HARDWARE);
            scheduleFrame();
        }

        /**
         * Does nothing when idle; otherwise it drops the layer and the pending frame, and alpha
         * stays where the last frame left it.
         */
        public final void cancel() {
            if (this.mAnimating) {
                mContainer.setViewLayerType(this.mPosition, View.LAYER_TYPE_NONE);
                MiniDetailsManager.this.mHandler.removeCallbacks(this);
                this.mAnimating = false;
            }
        }

        public final boolean isAnimatingViewAtPosition(int position) {
            // Compares child views rather than positions, so with three views positions 1 and 4
            // match.
            return this.mAnimating && this.mPosition != -1 && mContainer.getView(this.mPosition) == mContainer.getView(position);
        }

        public final void run() {
            long nanos = FrameTime.getNanos();
            // Nanoseconds become milliseconds; in a 150 ms fade from 0 to 1, 75 ms elapsed gives
            // alpha 0.5.
            this.mTimer += ((float) (nanos - this.mLastVSyncNanos)) / 1000000.0f;
            this.mTimer = Math.max(0.0f, Math.min(this.mTimer, this.mDuration));
            this.mLastVSyncNanos = nanos;
            // initialize schedules frames only for a positive duration, and this check enforces
            // that outside user builds.
            if (this.mDuration == 0.0f && !Utils.isUserBuild()) {
                throw new AssertionError("mDuration was zero during Transition!");
            }
            mContainer.setViewAlpha(this.mPosition, this.mStartAlpha + ((this.mTimer / this.mDuration) * (this.mTargetAlpha - this.mStartAlpha)));
            // Frames repeat until the timer reaches the duration. The final frame sets alpha to
            // exactly the target and drops the layer.
            if (this.mTimer < this.mDuration) {
                scheduleFrame();
                return;
            }
            mContainer.setViewLayerType(this.mPosition, View.LAYER_TYPE_NONE);
            this.mAnimating = false;
        }

        private void scheduleFrame() {
            // The 1 ms delay only paces reposting; progress comes from measured frame time, so a
            // late frame moves alpha further.
            MiniDetailsManager.this.mHandler.postDelayed(this, 1);
        }
    }
}
