/*
 * Lays out and animates a scrolling row or column of carousel items along a main axis (u), with
 * the cross axis (v) taken from the edges given to setEdges. Key and adapter calls such as
 * tapScroll, longScroll, endLongScroll and the handleItem* methods only change state and start
 * animations. Each drawItems call then advances the scroll, bump and scale animations, moves the
 * scroll and selection cursors, and places the selected item. From there it walks outward in both
 * directions placing neighbours, sends views that left the range to per-view-type recycling
 * queues, lays out what remains and publishes the new region of interest. mItems must stay
 * index-aligned with the adapter's positions, which is why every adapter change passes through
 * onAdapterChanged, handleItemAdded or handleItemRemoved.
 */
package com.amazon.tv.carousel;

import android.content.res.TypedArray;
import android.graphics.Rect;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.animation.AccelerateAndCoast;
import com.amazon.tv.animation.Animation;
import com.amazon.tv.animation.Arrive;
import com.amazon.tv.animation.Decelerate;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.util.InvalidationHelper;
import com.amazon.tv.util.Releasable;
import com.amazon.tv.util.Utils;
import com.amazon.videoads.app.R;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

/**
 * Implements Releasable: release() re-evaluates the scale, drops the scroll and bump animations
 * and releases each item inside the current region of interest.
 */
class CarouselScroller implements Releasable {

    private static final String TAG = CarouselScroller.class.getSimpleName();
    /**
     * Adapter class that the recycling queues in mUnusedViews were built for; if a different
     * adapter class asks for a queue, the queue array is rebuilt.
     */
    private Class mAdapterClassForUnusedViews;
    /**
     * When set, drawItems takes the start-aligned selection offset from this adjuster instead of
     * the measured one, and isAnimating also reports its animation.
     */
    AlignmentAdjuster mAlignmentAdjuster;
    /**
     * Recycled views indexed by adapter view type; null until the first lookup and reset to null
     * when onAdapterChanged is called without preserveViews.
     */
    private ArrayDeque<View>[] mUnusedViews;
    /**
     * mU0/mU1 are the start and end of the main axis and mV0/mV1 the cross axis; setEdges fills
     * them from left/right or top/bottom depending on orientation.
     */
    private int mU0 = 0;
    private int mU1 = 0;
    private int mV0 = 0;
    private int mV1 = 0;
    /**
     * One CarouselItem per adapter position, so list index and adapter position are the same
     * number.
     */
    private final List<CarouselItem> mItems = new ArrayList<>();
    /**
     * Half-open range [first, second) of item indices that currently have views attached.
     */
    private final RegionOfInterest mRegionOfInterest = new RegionOfInterest();
    private int mSelectedIndex = 0;
    /**
     * Main-axis coordinate where the selected item's cursor rests when no scroll is running.
     */
    private int mSelectionTarget = 0;
    /**
     * Align code handed to placeItem for the selected item: 1 places its start edge on the cursor,
     * 0 centers it on the cursor.
     */
    private int mSelectionAlign = 0;
    /**
     * Current cursor of the selected item; scroll deltas pull it toward mSelectionTarget and
     * resetScroll snaps it there.
     */
    private float mSelectionCursor = 0.0f;
    private float mSelectionScaleOrigin = 0.0f;
    /**
     * Fractional selection position, mScrollIndex plus the drag offset of the current step,
     * recomputed on each draw.
     */
    private float mSelectionFloat = 0.0f;
    private boolean mIsFocused = false;
    /**
     * Yields a running scroll position; each frame only its change since mScrollPosition moves the
     * cursors.
     */
    private Animation mScrollAnim = null;
    /**
     * Cursor of the item at mScrollIndex, the item the scroll has reached so far; during a tap
     * scroll mScrollIndex can trail mSelectedIndex.
     */
    private float mScrollCursor = 0.0f;
    private int mScrollIndex = 0;
    /**
     * Sign of the last nonzero scroll delta (-1 or +1), or 0 after a reset.
     */
    private int mScrollDirection = 0;
    private float mScrollPosition = 0.0f;
    /**
     * Distance from the scroll cursor to the target at the moment mScrollIndex last stepped;
     * divides the remaining distance to give the drag fraction.
     */
    private float mScrollDistance = 0.0f;
    /**
     * True only during the draw in which mScrollIndex stepped forward in the same direction;
     * drawItems clears it at the end, and updateFlexOffset only starts an interpolation while it
     * is set.
     */
    private boolean mScrollStarted = false;
    private boolean mLongScrolling = false;
    /**
     * While mFlexInterp is set, the flex offset is interpolated from mFlexInterpStart to
     * mFlexInterpEnd across the current scroll step.
     */
    private boolean mFlexInterp = false;
    private float mFlexInterpStart = 0.0f;
    private float mFlexInterpEnd = 0.0f;
    private float mFlexOffset = 0.0f;
    /**
     * Index 0 is the start-side edge used when walking backward from the selection, index 1 the
     * end-side edge used when walking forward.
     */
    private final float[] mStartCursor = new float[2];
    /**
     * Scale origins for neighbours: 1.0 for items before the selection and 0.0 for items after, so
     * each grows on the side away from the selection.
     */
    private final float[] mScaleOrigin = new float[2];
    /**
     * Lowest index a long scroll may move to; reaching it or the last item ends the long scroll.
     */
    private int mFirstItemBoundaryIndex = 0;
    /**
     * Focus state the scale has last been set or animated toward; when it differs from mIsFocused,
     * updateScale starts a new scale animation.
     */
    private boolean mScaleSelection = false;
    /**
     * One-shot flag: the next focus change sets the scale without animating, and updateScale
     * clears it on every call.
     */
    private boolean mSkipScaleAnim = false;
    private Animation mScaleAnim = null;
    private Animation mBumpAnim = null;
    float mSpacing = 20.0f;
    /**
     * Initialised from mSpacing's default by field order; the constructor then overrides it and
     * falls back to the resolved mSpacing.
     */
    private float mSelectedItemSpacing = mSpacing;
    private boolean mConstantSpacing = false;
    /**
     * When set, neighbouring items get no recycling queue when created and detached views are not
     * queued.
     */
    boolean mNoRecycle = false;
    boolean mIgnoreWindowFocusForScale = false;
    boolean mIgnoreFocusForScale = false;
    float mSelectedItemScale = 1.0f;
    // One of the SelectionAlignment values: 1 = start aligned, 2 = centered, 3 = centered with flex offset
    private int mSelectionAlignment = 1;
    float mSelectionOffset = 0.0f;
    /**
     * Base duration of a tap scroll; getTapScrollDuration multiplies it by mAnimationScale.
     */
    private float mTapScrollDuration = 0.25f;
    /**
     * Long-scroll velocity; longScroll divides it by mAnimationScale so a longer system animation
     * scale gives a slower scroll.
     */
    private float mLongScrollSpeed = 700.0f;
    private float mLongScrollTransitionDuration = 1.2f;
    /**
     * Stays 1 on user builds; other builds read the system animator duration scale in the
     * constructor.
     */
    private float mAnimationScale = 1.0f;
    /**
     * Flex paddings inset the flex bounds at each end; getFlexU0 and getFlexU1 blend selected and
     * unselected values by how selected the end item is.
     */
    float mUnselectedFlexPaddingStart = 0.0f;
    float mUnselectedFlexPaddingEnd = 0.0f;
    float mSelectedFlexPaddingStart = 0.0f;
    float mSelectedFlexPaddingEnd = 0.0f;
    private float mVScaleOrigin = 0.5f;
    /**
     * When set, drawItems never applies the start-aligned selected offset.
     */
    boolean mKeepLeftAligned = false;
    // 1 = bump enabled, 2 = bump disabled, 3 = bump only when left navigation does not act as back
    private int mBumpAtStart = 2;
    boolean mBumpAtEnd = true;
    float mLeftFadingEdgeConstantStrength = -1.0f;
    float mRightFadingEdgeConstantStrength = -1.0f;
    float mTopFadingEdgeConstantStrength = -1.0f;
    float mBottomFadingEdgeConstantStrength = -1.0f;
    /**
     * When set, drawItems only clears the debug list and leaves every item where it was.
     */
    boolean mExternalAnimation = false;
    private final List<Object> mDebugLines = new LinkedList<>();
    private final CarouselView<?> mCarousel;
    /**
     * Its default comes from a string resource read as a float, used when the attribute is absent.
     */
    float mUnselectedItemScale;

    /**
     * Holds the valid alignment codes; the constructor maps the zero-based attribute value to a
     * code through this table.
     */
    public static final class SelectionAlignment {

        private static final int[] VALUES = {1, 2, 3};

        /**
         * Returns a copy so callers cannot alter the shared table.
         */
        public static int[] values() {
            return VALUES.clone();
        }

        protected SelectionAlignment() {
        }

    }

    public static void drawDebug() {
    }

    /**
     * Each attribute read passes the current field as its fallback, so the field initialisers act
     * as defaults for absent attributes.
     */
    public CarouselScroller(CarouselView<?> carousel, TypedArray attr) {
        this.mCarousel = carousel;
        this.mSpacing = attr.getDimension(1, this.mSpacing);
        this.mSelectedItemSpacing = attr.getDimension(16, this.mSpacing);
        this.mConstantSpacing = attr.getBoolean(29, this.mConstantSpacing);
        this.mNoRecycle = attr.getBoolean(30, this.mNoRecycle);
        this.mIgnoreWindowFocusForScale = attr.getBoolean(31, this.mIgnoreWindowFocusForScale);
        this.mIgnoreFocusForScale = attr.getBoolean(32, this.mIgnoreFocusForScale);
        this.mSelectedItemScale = attr.getFloat(18, this.mSelectedItemScale);
        if (!Utils.isUserBuild()) {
            this.mAnimationScale = Settings.Global.getFloat(carousel.getContext().getContentResolver(),
                    "animator_duration_scale", this.mAnimationScale);
        }
        TypedValue defaultUnselectedScale = new TypedValue();
        carousel.getResources().getValue(R.string.carousel_unselected_item_scale, defaultUnselectedScale, true);
        this.mUnselectedItemScale = attr.getFloat(19, defaultUnselectedScale.getFloat());
        // The fallback here is already multiplied by mAnimationScale, and getTapScrollDuration
        // multiplies the stored value by it again.
        this.mTapScrollDuration = attr.getFloat(3, getTapScrollDuration());
        this.mLongScrollSpeed = attr.getFloat(7, this.mLongScrollSpeed);
        this.mLongScrollTransitionDuration = attr.getFloat(8, this.mLongScrollTransitionDuration);
        this.mUnselectedFlexPaddingStart = attr.getDimension(12, this.mUnselectedFlexPaddingStart);
        this.mUnselectedFlexPaddingEnd = attr.getDimension(13, this.mUnselectedFlexPaddingEnd);
        this.mSelectedFlexPaddingStart = attr.getDimension(10, this.mSelectedFlexPaddingStart);
        this.mSelectedFlexPaddingEnd = attr.getDimension(11, this.mSelectedFlexPaddingEnd);
        this.mVScaleOrigin = attr.getFloat(14, this.mVScaleOrigin);
        // The attribute is a zero-based index, so the default mSelectionAlignment - 1 = 0 maps
        // back to code 1; a value of 2 gives code 3, and any value outside 0..2 throws
        // ArrayIndexOutOfBoundsException.
        this.mSelectionAlignment = SelectionAlignment.values()[attr.getInteger(20, this.mSelectionAlignment - 1)];
        this.mSelectionOffset = attr.getDimension(21, this.mSelectionOffset);
        this.mKeepLeftAligned = attr.getBoolean(35, this.mKeepLeftAligned);
        this.mBumpAtEnd = attr.getBoolean(6, this.mBumpAtEnd);
        // An absent attribute keeps the default 2 (no bump); unknown strings are logged and also
        // map to 2.
        String bumpAtStart = attr.getString(5);
        if (bumpAtStart != null) {
            if (bumpAtStart.equals("true")) {
                this.mBumpAtStart = 1;
            } else if (bumpAtStart.equals("check_left_goes_back")) {
                this.mBumpAtStart = 3;
            } else if (bumpAtStart.equals("false")) {
                this.mBumpAtStart = 2;
            } else {
                Log.w(TAG, "Unknown enable_bump_at_start carousel attribute value: " + bumpAtStart
                        + ". Acceptable values are true, false, and check_left_goes_back");
                this.mBumpAtStart = 2;
            }
        }
        this.mLeftFadingEdgeConstantStrength = attr.getFloat(36, this.mLeftFadingEdgeConstantStrength);
        this.mRightFadingEdgeConstantStrength = attr.getFloat(37, this.mRightFadingEdgeConstantStrength);
        this.mTopFadingEdgeConstantStrength = attr.getFloat(38, this.mTopFadingEdgeConstantStrength);
        this.mBottomFadingEdgeConstantStrength = attr.getFloat(39, this.mBottomFadingEdgeConstantStrength);
    }

    /**
     * Stops all three animations without moving cursors or indices, so the next draw shows items
     * where the cursors currently are.
     */
    public final void clear() {
        if (mScrollAnim != null) {
            releaseScrollAnimation();
        }
        if (mScaleAnim != null) {
            mScaleAnim.release();
            mScaleAnim = null;
        }
        if (mBumpAnim != null) {
            releaseBumpAnimation();
        }
    }

    /**
     * Clamps to [0, size-1], e.g. 7 with five items gives 4; with no items min gives -1 and max
     * lifts it to 0. The adapter hears about the old item being unselected only when the index
     * actually changes, but the carousel is always told the new index.
     */
    public final void setSelection(int index) {
        int newIndex = Math.max(0, Math.min(this.mItems.size() - 1, index));
        if (!(this.mSelectedIndex == newIndex || this.mCarousel.getAdapter() == null)) {
            this.mCarousel.getAdapter().onCarouselItemUnSelected(this.mCarousel, getViewByIndex(this.mSelectedIndex), this.mSelectedIndex);
        }
        this.mSelectedIndex = newIndex;
        this.mCarousel.setSelection(this.mSelectedIndex);
    }

    public final View getSelectedView() {
        return getViewByIndex(this.mSelectedIndex);
    }

    public final int getSelectedIndex() {
        return this.mSelectedIndex;
    }

    public final float getSelectionFloat() {
        return this.mSelectionFloat;
    }

    /**
     * Returns null for an out-of-range index, and also when the item has no attached view.
     */
    public final View getViewByIndex(int index) {
        return (index < 0 || index >= this.mItems.size()) ? null : this.mItems.get(index).getView();
    }

    /**
     * Half-open test against the region of interest, so index == second is outside.
     */
    public final boolean isItemInRegionOfInterest(int adapterIndex) {
        return adapterIndex >= this.mRegionOfInterest.first && adapterIndex < this.mRegionOfInterest.second;
    }

    /**
     * Only items inside the region have views to refresh; the return value tells the caller
     * whether a refresh happened.
     */
    public final boolean updateItem(int index) {
        if (isItemInRegionOfInterest(index)) {
            this.mItems.get(index).updateView(index);
            return true;
        }
        return false;
    }

    /**
     * Clamps first so bounds left over from removals cannot index past the list.
     */
    public final void updateVisibleItems() {
        this.mRegionOfInterest.clamp(this.mItems.size());
        for (int i = this.mRegionOfInterest.first; i < this.mRegionOfInterest.second; i++) {
            this.mItems.get(i).updateView(i);
        }
    }

    /**
     * Unlike getViewByIndex this does no bounds check and throws for an out-of-range index.
     */
    public final View getChildView(int index) {
        return this.mItems.get(index).getView();
    }

    public final float getItemSize(int index) {
        return this.mItems.get(index).getScaledSize();
    }

    /**
     * For example, start alignment with mU0 = 0 and offset 40 gives target 40; centered alignment
     * with edges 0..1000 and no offset gives target 500 and scale origin 0.5.
     */
    public final void setEdges(int left, int top, int right, int bottom) {
        this.mU0 = this.mCarousel.isHorizontal() ? left : top;
        this.mU1 = this.mCarousel.isHorizontal() ? right : bottom;
        this.mV0 = this.mCarousel.isHorizontal() ? top : left;
        this.mV1 = this.mCarousel.isHorizontal() ? bottom : right;
        int oldSelectionTarget = this.mSelectionTarget;
        this.mSelectionTarget = this.mU0;
        // An unknown alignment code leaves the target at mU0 and keeps the previous align and
        // scale origin.
        switch (this.mSelectionAlignment) {
            case 1:
                this.mSelectionTarget = (int) (this.mU0 + this.mSelectionOffset);
                this.mSelectionScaleOrigin = 0.0f;
                this.mSelectionAlign = 1;
                break;
            case 2:
            case 3:
                this.mSelectionTarget = (int) (this.mU0 + (this.mU1 - this.mU0) / 2 + this.mSelectionOffset);
                this.mSelectionScaleOrigin = 0.5f;
                this.mSelectionAlign = 0;
                break;
            default:
                break;
        }
        // Both cursors move by the change in target, so a resize keeps any in-flight scroll at the
        // same distance from the new target.
        this.mSelectionCursor += (float) (this.mSelectionTarget - oldSelectionTarget);
        this.mScrollCursor += (float) (this.mSelectionTarget - oldSelectionTarget);
    }

    public final void setAdapter(CarouselAdapter adapter, boolean preserveViews, int selectedIndex) {
        // Stored before the rebuild so that onAdapterChanged can clamp it against the new item
        // count.
        this.mSelectedIndex = selectedIndex;
        onAdapterChanged(adapter, preserveViews, false);
    }

    /**
     * Views in the current region are detached into their queues before the list is cleared, so
     * with preserveViews they can be reused for the new adapter's items.
     */
    public final void onAdapterChanged(CarouselAdapter adapter, boolean preserveViews, boolean firePostSetAdapterEvents) {
        for (int i = this.mRegionOfInterest.first; i < this.mRegionOfInterest.second; i++) {
            CarouselItem item = this.mItems.get(i);
            item.detachView(getUnusedViewsForItem(item));
        }
        if (!preserveViews) {
            this.mUnusedViews = null;
            this.mAdapterClassForUnusedViews = null;
        }
        this.mItems.clear();
        this.mCarousel.removeAllViewsInLayout();
        this.mRegionOfInterest.first = 0;
        this.mRegionOfInterest.second = 0;
        if (adapter != null) {
            // Creates one empty item per adapter position; views are only created later, when
            // drawItems reaches an item.
            for (int i = 0; i < adapter.getCount(); i++) {
                this.mItems.add(new CarouselItem(this.mCarousel, adapter, this.mSelectedItemScale, this.mUnselectedItemScale));
            }
        }
        // Re-clamps the stored selection to the new count, and snapScroll then puts the selection
        // on its target with no running scroll.
        setSelection(this.mSelectedIndex);
        snapScroll();
        if (firePostSetAdapterEvents && adapter != null) {
            adapter.onCarouselItemsChanged(this.mCarousel);
        }
    }

    /**
     * Shifts the selection, scroll index and region so they keep pointing at the same items; for
     * example region [2,5) with an insert at 1 becomes [3,6).
     */
    public final void handleItemAdded(CarouselAdapter adapter, int index) {
        this.mItems.add(index, new CarouselItem(this.mCarousel, adapter, this.mSelectedItemScale, this.mUnselectedItemScale));
        if (this.mSelectedIndex >= index) {
            this.mSelectedIndex = Math.min(this.mItems.size() - 1, this.mSelectedIndex + 1);
            setSelection(this.mSelectedIndex);
        }
        if (this.mScrollIndex >= index) {
            this.mScrollIndex = Math.min(this.mItems.size() - 1, this.mScrollIndex + 1);
        }
        // An insert at exactly region.second also extends the region by one, so the new item falls
        // inside it.
        if (this.mRegionOfInterest.second >= index) {
            this.mRegionOfInterest.second++;
            if (this.mRegionOfInterest.first >= index) {
                this.mRegionOfInterest.first++;
            }
        }
        this.mRegionOfInterest.clamp(this.mItems.size());
    }

    /**
     * Indices outside the list are ignored. The removed item's view goes back to its queue before
     * the item is dropped.
     */
    public final void handleItemRemoved(int index) {
        if (index >= 0 && index <= this.mItems.size() - 1) {
            CarouselItem removed = this.mItems.get(index);
            if (removed.getView() != null) {
                removed.detachView(getUnusedViewsForItem(removed));
            }
            this.mItems.remove(index);
            // Removing the selected item or one before it moves the selection back by one, e.g.
            // selected 3 and removed 3 gives 2; index 0 stays 0.
            if (this.mSelectedIndex >= index) {
                this.mSelectedIndex = Math.max(0, this.mSelectedIndex - 1);
                setSelection(this.mSelectedIndex);
            }
            if (this.mScrollIndex >= index) {
                this.mScrollIndex = Math.max(0, this.mScrollIndex - 1);
            }
            // Region bounds at or after the removed index shrink by one, never below 0, and are
            // then clamped to the new size.
            if (index <= this.mRegionOfInterest.second) {
                this.mRegionOfInterest.second = Math.max(0, this.mRegionOfInterest.second - 1);
                if (index <= this.mRegionOfInterest.first) {
                    this.mRegionOfInterest.first = Math.max(0, this.mRegionOfInterest.first - 1);
                }
            }
            this.mRegionOfInterest.clamp(this.mItems.size());
        }
    }

    /**
     * Rebuilds from the carousel's current adapter, keeping recycled views and selecting index 0.
     */
    public final void handleAdapterCleared() {
        setAdapter(this.mCarousel.getAdapter(), true, 0);
    }

    /**
     * Also counts an active flex interpolation and the alignment adjuster, so callers keep drawing
     * until the row has fully settled.
     */
    public final boolean isAnimating() {
        return (this.mScrollAnim != null || this.mScaleAnim != null || this.mBumpAnim != null || (this.mFlexInterp)) || (this.mAlignmentAdjuster != null && this.mAlignmentAdjuster.isAnimating());
    }

    public final boolean isLongScrolling() {
        return this.mLongScrolling;
    }

    /**
     * Aligns the scroll index with the selection and puts both cursors on the target, so the next
     * draw places the selected item exactly there.
     */
    private void resetScroll() {
        releaseScrollAnimation();
        this.mScrollIndex = this.mSelectedIndex;
        this.mScrollDirection = 0;
        this.mScrollCursor = (float) this.mSelectionTarget;
        this.mSelectionCursor = (float) this.mSelectionTarget;
        View view = getSelectedView();
        if (view instanceof DecoratedCoverView) {
            ((DecoratedCoverView) view).playFocusedAnimation();
        }
    }

    /**
     * Centered modes track an item's center and start alignment tracks its start edge, matching
     * how setEdges computed the target.
     */
    private float getCursorTarget(CarouselItem item) {
        switch (this.mSelectionAlignment) {
            case 2:
            case 3:
                return item.getCenter();
            default:
                return item.getU0();
        }
    }

    public final void snapScroll() {
        resetScroll();
        drawItems();
    }

    /**
     * Returns true when it either moved the selection or started a bump, and false for an empty
     * list or when no bump applies.
     */
    public final boolean tapScroll(int direction) {
        if (this.mItems.isEmpty()) {
            return false;
        }
        int index = this.mSelectedIndex + direction;
        if (index >= 0 && index <= this.mItems.size() - 1) {
            // The selection changes at once, but mScrollIndex keeps its old value so drawItems can
            // step it item by item as the cursor crosses the target.
            setSelection(index);
            // The cursor jumps to where the new item sits now and the animation slides it back;
            // for an item at 300 with target 100, distance 200 is removed over the tap duration.
            this.mSelectionCursor = getCursorTarget(this.mItems.get(this.mSelectedIndex));
            float distance = this.mSelectionCursor - ((float) this.mSelectionTarget);
            this.mScrollAnim = Arrive.transition(getTapScrollDuration(), 0.0f, distance, this.mScrollAnim);
            this.mScrollPosition = this.mScrollAnim.update();
            View view = getSelectedView();
            if (view instanceof DecoratedCoverView) {
                ((DecoratedCoverView) view).stopFocusedAnimation();
            }
            if (this.mCarousel.getAdapter() != null) {
                this.mCarousel.getAdapter().onCarouselTapScrollStart(this.mCarousel, view);
            }
            return true;
        }
        boolean bumpAtStart;
        // Bumping at the start is enabled for mode 1, or for mode 3 when left navigation is not
        // configured to act as back.
        if (this.mBumpAtStart != 1 && (this.mBumpAtStart != 3 || LauncherLibrarySettings.getInstance().getNavLeftBehaviorIsBack())) {
            bumpAtStart = false;
        } else {
            bumpAtStart = true;
        }
        // A bump starts only if none is running. Its start velocity is half the selected item's
        // size per tap duration, e.g. 200 * 0.5 / 0.25 = 400, and it animates from 0 back to 0, so
        // the row only kicks and returns.
        if (index > this.mItems.size() - 1 && this.mBumpAtEnd && this.mBumpAnim == null) {
            float bumpVelocity = this.mItems.get(this.mSelectedIndex).getScaledSize() * 0.5f / getTapScrollDuration();
            this.mBumpAnim = Arrive.transition(getTapScrollDuration(), 0.0f, 0.0f, -bumpVelocity, this.mBumpAnim);
            return true;
        } else if (index < 0 && bumpAtStart && this.mBumpAnim == null) {
            float bumpVelocity = this.mItems.get(this.mSelectedIndex).getScaledSize() * 0.5f / getTapScrollDuration();
            this.mBumpAnim = Arrive.transition(getTapScrollDuration(), 0.0f, 0.0f, bumpVelocity, this.mBumpAnim);
            return true;
        }
        return false;
    }

    /**
     * Only acts if the next index is within [mFirstItemBoundaryIndex, last]; the selection itself
     * advances later in drawItems as each item passes the target.
     */
    public final void longScroll(int direction) {
        int index = this.mSelectedIndex + direction;
        if (index >= this.mFirstItemBoundaryIndex && index <= this.mItems.size() - 1) {
            float velocity = (this.mLongScrollSpeed / this.mAnimationScale) * ((float) direction);
            // A tap scroll that is still running gets its end callback here, since its animation
            // is replaced without completing.
            if (!(this.mCarousel.getAdapter() == null || this.mScrollAnim == null || this.mLongScrolling)) {
                this.mCarousel.getAdapter().onCarouselTapScrollEnd(this.mCarousel, getSelectedView());
            }
            releaseScrollAnimation();
            // The coasting animation has no end point of its own; it runs until endLongScroll
            // replaces it.
            this.mScrollAnim = AccelerateAndCoast.transition(this.mLongScrollTransitionDuration * this.mAnimationScale, velocity, this.mScrollAnim);
            this.mScrollPosition = this.mScrollAnim.update();
            this.mLongScrolling = true;
            if (this.mCarousel.getAdapter() != null) {
                this.mCarousel.getAdapter().onCarouselLongScrollStart(this.mCarousel);
            }
        }
    }

    /**
     * Lands on the item currently being approached. mLongScrolling stays true until the
     * replacement animation completes in drawItems.
     */
    public final void endLongScroll() {
        if (this.mLongScrolling) {
            float distance = this.mSelectionCursor - ((float) this.mSelectionTarget);
            // Built from the running animation before it is released, then kept only if it settles
            // within the tap duration; otherwise Arrive covers the same distance in exactly that
            // time.
            Decelerate next = Decelerate.transition(distance, this.mScrollAnim);
            releaseScrollAnimation();
            if (next.getDuration() <= getTapScrollDuration()) {
                this.mScrollAnim = next;
            } else {
                this.mScrollAnim = Arrive.transition(getTapScrollDuration(), 0.0f, distance, this.mScrollAnim, this.mScrollAnim);
            }
            this.mScrollPosition = this.mScrollAnim.update();
        }
    }

    /**
     * Safe to call repeatedly; mScrollAnim is null afterwards.
     */
    private void releaseScrollAnimation() {
        if (this.mScrollAnim != null) {
            this.mScrollAnim.release();
            this.mScrollAnim = null;
        }
    }

    private void releaseBumpAnimation() {
        if (this.mBumpAnim != null) {
            this.mBumpAnim.release();
            this.mBumpAnim = null;
        }
    }

    @Override
    public final void release() {
        // Runs the focus and scale update once more before the animations are dropped.
        updateScale();
        releaseScrollAnimation();
        releaseBumpAnimation();
        for (int i = this.mRegionOfInterest.first; i < this.mRegionOfInterest.second; i++) {
            this.mItems.get(i).release();
        }
    }

    public final void addRegionOfInterestListener(RegionOfInterestListener listener) {
        this.mRegionOfInterest.addListener(listener);
    }

    public final void removeRegionOfInterestListener(RegionOfInterestListener listener) {
        this.mRegionOfInterest.removeListener(listener);
    }

    public final void setFirstItemBoundaryIndex(int firstItemBoundaryIndex) {
        this.mFirstItemBoundaryIndex = firstItemBoundaryIndex;
    }

    /**
     * A running scale animation is dropped so the scale jumps to its end value; otherwise the next
     * focus change is applied without animating.
     */
    public final void skipScaleAnim() {
        if (this.mScaleAnim != null) {
            this.mScaleAnim.release();
            this.mScaleAnim = null;
            return;
        }
        this.mSkipScaleAnim = true;
    }

    public final RegionOfInterest getRegionOfInterest() {
        return this.mRegionOfInterest;
    }

    private float getTapScrollDuration() {
        return this.mAnimationScale * this.mTapScrollDuration;
    }

    /**
     * Align -1 puts the item's end on the cursor, 0 centers it, and 1 puts its start there; for
     * align 1, cursor 100, size 200 and padding0 10 it spans 90..290. Any other align collapses
     * the item to 0..0.
     */
    private void placeItem(CarouselItem item, float cursor, int align) {
        float alignCursor0;
        float alignCursor1;
        int measuredSize = item.getMeasuredUSize();
        switch (align) {
            case -1:
                float padding1 = item.getPadding1();
                alignCursor0 = (cursor - ((float) measuredSize)) + padding1;
                alignCursor1 = cursor + padding1;
                break;
            case 0:
                alignCursor0 = cursor - (((float) measuredSize) * 0.5f);
                alignCursor1 = cursor + (((float) measuredSize) * 0.5f);
                break;
            case 1:
                float padding0 = item.getPadding0();
                alignCursor0 = cursor - padding0;
                alignCursor1 = ((float) measuredSize) + cursor - padding0;
                break;
            default:
                alignCursor0 = 0.0f;
                alignCursor1 = 0.0f;
                break;
        }
        item.positionView(alignCursor0, alignCursor1, this.mV0, this.mV1);
    }

    /**
     * True when the scroll cursor has crossed the target in the direction of travel and there is
     * still an item to step to that way.
     */
    private boolean isScrollCursorPastSelectionTarget() {
        if (this.mScrollDirection < 0 && this.mScrollCursor > ((float) this.mSelectionTarget) && this.mScrollIndex > 0) {
            return true;
        }
        if (this.mScrollDirection <= 0 || this.mScrollCursor >= ((float) this.mSelectionTarget) || this.mScrollIndex >= this.mItems.size() - 1) {
            return false;
        }
        return true;
    }

    /**
     * Focused means entered, plus view focus and window focus unless either is set to be ignored.
     * The returned value is the current selected-item scale.
     */
    private float updateScale() {
        this.mIsFocused = this.mCarousel.isEntered() && (this.mIgnoreFocusForScale || this.mCarousel.isFocused()) && (this.mIgnoreWindowFocusForScale || this.mCarousel.hasWindowFocus());
        if (this.mScaleSelection != this.mIsFocused) {
            if (this.mCarousel.isShown() && !this.mSkipScaleAnim) {
                float targetOldScale = this.mIsFocused ? this.mUnselectedItemScale : this.mSelectedItemScale;
                float targetNewScale = this.mIsFocused ? this.mSelectedItemScale : this.mUnselectedItemScale;
                // A running scale animation continues from its current value rather than jumping
                // to the old end value.
                if (this.mScaleAnim != null) {
                    targetOldScale = this.mScaleAnim.update();
                }
                this.mScaleAnim = Arrive.transition(getTapScrollDuration(), targetOldScale, targetNewScale, this.mScaleAnim, this.mScaleAnim);
            }
            this.mScaleSelection = this.mIsFocused;
        }
        this.mSkipScaleAnim = false;
        float currentScale = this.mScaleSelection ? this.mSelectedItemScale : this.mUnselectedItemScale;
        if (this.mScaleAnim != null) {
            currentScale = this.mScaleAnim.update();
            if (this.mScaleAnim.isComplete()) {
                this.mScaleAnim.release();
                this.mScaleAnim = null;
            }
        }
        return currentScale;
    }

    /**
     * Called in the draw where mScrollDistance was just set, so the interpolation step is 0 and
     * the start value comes back.
     */
    private float startFlexInterp(float start, float end) {
        this.mFlexInterp = true;
        this.mFlexInterpStart = start;
        this.mFlexInterpEnd = end;
        return updateFlexOffset(0, 0);
    }

    /**
     * Extends the start bound outward by the child padding, then insets it by the blended flex
     * padding; with mU0 0, padding 10, selected 40, unselected 20 and amount 0.5 this gives -10 +
     * 30 = 20.
     */
    private float getFlexU0(float selectedAmount) {
        Rect padding = this.mCarousel.getChildPadding();
        float paddingU0 = this.mCarousel.isHorizontal() ? (float) padding.left : (float) padding.top;
        return ((float) this.mU0) - paddingU0 + ((this.mSelectedFlexPaddingStart * selectedAmount) + ((1.0f - selectedAmount) * this.mUnselectedFlexPaddingStart));
    }

    private float getFlexU1(float selectedAmount) {
        Rect padding = this.mCarousel.getChildPadding();
        float paddingU1 = this.mCarousel.isHorizontal() ? (float) padding.right : (float) padding.bottom;
        return (((float) this.mU1) + paddingU1) - ((this.mSelectedFlexPaddingEnd * selectedAmount) + ((1.0f - selectedAmount) * this.mUnselectedFlexPaddingEnd));
    }

    /**
     * Returns the shift applied to the whole row under alignment 3 so the first and last items
     * hold to the flex bounds, easing in and out over scroll steps.
     */
    private float updateFlexOffset(int itemIndex0, int itemIndex1) {
        float flexOffset;
        if (this.mFlexInterp) {
            // Fraction of the current step covered, e.g. distance 200 with 50 left gives 0.75; it
            // ends once the scroll stops or the step is passed.
            float step = 1.0f - ((this.mScrollCursor - ((float) this.mSelectionTarget)) / this.mScrollDistance);
            if (this.mScrollAnim == null || step > 1.0f) {
                this.mFlexInterp = false;
                flexOffset = this.mFlexInterpEnd;
            } else {
                flexOffset = this.mFlexInterpStart + ((this.mFlexInterpEnd - this.mFlexInterpStart) * step);
            }
        } else {
            CarouselItem item0 = this.mItems.get(0);
            CarouselItem item1 = this.mItems.get(this.mItems.size() - 1);
            float item0U0 = item0.getU0();
            float item1U1 = item1.getU1();
            // An end item counts only if the outward walk reached it (regionStart <= 0 or
            // regionEnd >= size) and it has a view.
            boolean visibleItem0 = itemIndex0 <= 0 && item0.getView() != null;
            boolean visibleItem1 = itemIndex1 >= this.mItems.size() && item1.getView() != null;
            float targetU0 = getFlexU0(visibleItem0 ? item0.getSelectAmount() : 0.0f);
            float targetU1 = getFlexU1(visibleItem1 ? item1.getSelectAmount() : 0.0f);
            float startItemOffset = Float.MAX_VALUE;
            if (visibleItem0) {
                // The first item starts inside its bound, so the row is pulled back to it. If this
                // step's distance would carry it past the selected bound, the correction is eased
                // out to 0 instead.
                if (item0U0 > targetU0) {
                    float selectedU0 = getFlexU0(1.0f);
                    if (this.mScrollStarted && item0U0 - this.mScrollDistance < selectedU0 && (!visibleItem1 || item1U1 - this.mScrollDistance > targetU1)) {
                        return startFlexInterp(targetU0 - item0U0, 0.0f);
                    }
                    return targetU0 - item0U0;
                }
                // Both ends are visible and fit. The start and end corrections are blended, using
                // a nonzero end weight only for exactly three items, e.g. selection float 1 gives
                // 0.5 each.
                if (visibleItem1 && item1U1 < targetU1 && item0.getU1() > targetU0) {
                    int itemCount = this.mItems.size();
                    float endWeight = itemCount == 3 ? this.mSelectionFloat / ((float) (itemCount - 1)) : 0.0f;
                    return ((1.0f - endWeight) * (targetU0 - item0U0)) + ((targetU1 - item1U1) * endWeight);
                }
                // Predicts where the first item would start at full selected scale around its
                // current center.
                item0U0 = item0.getCenter() - (0.5f * item0.getScaledSize(this.mSelectedItemScale));
                float selectedStartU0;
                if (this.mSelectedIndex == this.mFirstItemBoundaryIndex) {
                    selectedStartU0 = getFlexU0(1.0f);
                } else {
                    selectedStartU0 = targetU0;
                }
                // If that predicted start still lies past the bound after this step, a correction
                // toward it is eased in over the step.
                if (this.mScrollStarted && item0U0 - this.mScrollDistance > selectedStartU0) {
                    return startFlexInterp(0.0f, (selectedStartU0 - item0U0) + this.mScrollDistance);
                }
                // Caps the end-side correction below through Math.min.
                startItemOffset = -item0.getU0();
            }
            if (visibleItem1) {
                // The last item ends short of its bound, so the row is pushed toward it, limited
                // by startItemOffset and eased out over the step when a scroll has just started.
                if (item1U1 < targetU1) {
                    float selectedU1 = getFlexU1(0.0f);
                    flexOffset = Math.min(startItemOffset, targetU1 - item1U1);
                    if (this.mScrollStarted && item1U1 - this.mScrollDistance > selectedU1 && (!visibleItem0 || item0U0 - this.mScrollDistance < targetU0)) {
                        flexOffset = startFlexInterp(flexOffset, 0.0f);
                    }
                    return flexOffset;
                }
                // Predicted end at full selected scale; when the last item is selected, the fully
                // selected bound applies.
                item1U1 = item1.getCenter() + (0.5f * item1.getScaledSize(this.mSelectedItemScale));
                if (this.mSelectedIndex == this.mItems.size() - 1) {
                    targetU1 = getFlexU1(1.0f);
                }
                if (this.mScrollStarted && item1U1 - this.mScrollDistance < targetU1) {
                    float maxDistance = (targetU1 - item1U1) + this.mScrollDistance;
                    return startFlexInterp(0.0f, Math.min(startItemOffset + maxDistance, maxDistance));
                }
            }
            flexOffset = 0.0f;
        }
        return flexOffset;
    }

    /**
     * Runs once per frame and is the only place where scroll progress turns into selection changes
     * and item positions.
     */
    public final void drawItems() {
        this.mDebugLines.clear();
        // An empty list or an external animation skips all placement, leaving the region and views
        // as they were.
        if (this.mItems.size() != 0 && !this.mExternalAnimation) {
            float dragOffset = 0.0f;
            if (this.mScrollAnim != null) {
                float scrollPosition = this.mScrollAnim.update();
                // Only the change since the last frame is applied, e.g. a position going 0 to 50
                // moves both cursors 50 toward lower u.
                float scrollDelta = scrollPosition - this.mScrollPosition;
                this.mScrollCursor -= scrollDelta;
                this.mSelectionCursor -= scrollDelta;
                this.mScrollPosition = scrollPosition;
                boolean directionReversed = false;
                // Direction comes only from nonzero deltas; a reversal is a sign change against
                // the previous direction.
                if (scrollDelta != 0.0f) {
                    int newScrollDirection;
                    if (scrollDelta < 0.0f) {
                        newScrollDirection = -1;
                    } else {
                        newScrollDirection = 1;
                    }
                    directionReversed = this.mScrollDirection != 0 && this.mScrollDirection != newScrollDirection;
                    this.mScrollDirection = newScrollDirection;
                }
                // On completion the cursors snap to the target and the matching long-scroll or
                // tap-scroll end callback fires.
                if (this.mScrollAnim.isComplete()) {
                    resetScroll();
                    if (this.mLongScrolling) {
                        this.mLongScrolling = false;
                        if (this.mCarousel.getAdapter() != null) {
                            this.mCarousel.getAdapter().onCarouselLongScrollEnd(this.mCarousel);
                        }
                    } else if (this.mCarousel.getAdapter() != null) {
                        this.mCarousel.getAdapter().onCarouselTapScrollEnd(this.mCarousel, getSelectedView());
                    }
                } else if ((this.mLongScrolling || this.mScrollIndex != this.mSelectedIndex) && isScrollCursorPastSelectionTarget()) {
                    this.mScrollIndex += this.mScrollDirection;
                    // The next item's position from the last layout, shifted by this frame's
                    // delta, becomes the new scroll cursor.
                    this.mScrollCursor = getCursorTarget(this.mItems.get(this.mScrollIndex)) - scrollDelta;
                    // If the cursor is still past the target, or the item has no view to measure,
                    // both cursors snap to the target and the distance becomes 0 so no drag offset
                    // is applied.
                    if (isScrollCursorPastSelectionTarget() || this.mItems.get(this.mScrollIndex).getView() == null) {
                        this.mScrollCursor = this.mSelectionCursor = (float) this.mSelectionTarget;
                        this.mScrollDistance = 0.0f;
                    }
                    // On a reversal the step is run backward by negating the distance and swapping
                    // the flex endpoints; otherwise a fresh step starts from the measured
                    // distance.
                    if (directionReversed) {
                        this.mScrollDistance = -this.mScrollDistance;
                        float oldFlexInterpEnd = this.mFlexInterpEnd;
                        this.mFlexInterpEnd = this.mFlexInterpStart;
                        this.mFlexInterpStart = oldFlexInterpEnd;
                    } else {
                        this.mScrollDistance = this.mScrollCursor - ((float) this.mSelectionTarget);
                        this.mScrollStarted = true;
                        this.mFlexInterp = false;
                    }
                    // During a long scroll the selection follows the scroll index and the long
                    // scroll is ended at either boundary.
                    if (this.mLongScrolling) {
                        setSelection(this.mScrollIndex);
                        this.mSelectionCursor = this.mScrollCursor;
                        if (this.mSelectedIndex == this.mFirstItemBoundaryIndex || this.mSelectedIndex == this.mItems.size() - 1) {
                            endLongScroll();
                        }
                    }
                }
                // Signed fraction of the step still to travel, e.g. direction +1, target 100,
                // cursor 150 and distance 200 give -0.25, so index 4 shows as 3.75.
                if (this.mScrollDistance != 0.0f) {
                    dragOffset = (((float) this.mScrollDirection) * (((float) this.mSelectionTarget) - this.mScrollCursor)) / this.mScrollDistance;
                }
            }
            float selectedItemScale = updateScale();
            this.mSelectionFloat = ((float) this.mScrollIndex) + dragOffset;
            // 0 or 1 from focus, or the progress of the scale animation when the two scales
            // differ, e.g. unselected 1.0, selected 1.2 and current 1.1 give 0.5.
            float focusAmount = this.mIsFocused ? 1.0f : 0.0f;
            if (this.mSelectedItemScale != this.mUnselectedItemScale) {
                focusAmount = (selectedItemScale - this.mUnselectedItemScale) / (this.mSelectedItemScale - this.mUnselectedItemScale);
            }
            int regionStart = this.mSelectedIndex;
            int regionEnd = this.mSelectedIndex + 1;
            this.mRegionOfInterest.startTransaction();
            CarouselItem centerItem = this.mItems.get(this.mSelectedIndex);
            int fromScroll = this.mSelectedIndex - this.mScrollIndex;
            // Selection strength falls off with distance from the fractional scroll position, e.g.
            // offset 0 and dragOffset -0.25 give 0.75.
            float selectAmount = 1.0f - Math.min(1.0f, Math.abs(((float) fromScroll) - dragOffset));
            float selectedScale = (selectAmount * selectedItemScale) + ((1.0f - selectAmount) * this.mUnselectedItemScale);
            float alpha = 1.0f;
            if (this.mSelectedItemScale != this.mUnselectedItemScale) {
                alpha = (selectedScale - this.mUnselectedItemScale) / (this.mSelectedItemScale - this.mUnselectedItemScale);
            }
            boolean isEntered = this.mCarousel.isEntered();
            // The selected item always gets its recycling queue, even when mNoRecycle is set.
            centerItem.createView(this.mSelectedIndex, getUnusedViewsForItemAt(this.mSelectedIndex), isEntered, alpha, focusAmount);
            centerItem.scaleView(selectedScale, this.mSelectionScaleOrigin, this.mVScaleOrigin);
            float selectedOffset = 0.0f;
            // Under start alignment, shifts the selected item by half the gap between its fully
            // selected size and current size, e.g. 240 versus 200 gives 20, so it grows about the
            // same center.
            if (!this.mKeepLeftAligned && this.mSelectionAlignment == 1 && !this.mConstantSpacing && (!this.mScaleSelection || (this.mScaleSelection && this.mScaleAnim != null))) {
                float selectedSize = centerItem.getScaledSize(this.mSelectedItemScale);
                float currentSize = centerItem.getScaledSize();
                float measurementOffset = 0.0f + (0.5f * (selectedSize - currentSize));
                selectedOffset = this.mAlignmentAdjuster != null ? this.mAlignmentAdjuster.getAdjustedOffset() : measurementOffset;
            }
            placeItem(centerItem, this.mSelectionCursor + selectedOffset, this.mSelectionAlign);
            // Neighbours start from the selected item's edges inset by its spacing, scaled by
            // alpha; constant spacing uses the raw edges.
            float spacing1 = this.mConstantSpacing ? 0.0f : centerItem.getSpacing() * alpha;
            this.mStartCursor[0] = centerItem.getU0() + spacing1;
            this.mStartCursor[1] = centerItem.getU1() - spacing1;
            this.mScaleOrigin[0] = 1.0f;
            this.mScaleOrigin[1] = 0.0f;
            // At least one item beyond both the scroll index and the selection is placed on each
            // side; vertical carousels place one more at the end.
            int minPositionIndex = Math.max(0, Math.min(this.mScrollIndex, this.mSelectedIndex) - 1);
            int maxPositionIndex = Math.min(this.mItems.size() - 1, Math.max(this.mScrollIndex, this.mSelectedIndex) + 1);
            if (!this.mCarousel.isHorizontal()) {
                maxPositionIndex = Math.min(this.mItems.size() - 1, maxPositionIndex + 1);
            }
            float extent = this.mStartCursor[1] - this.mStartCursor[0];
            // Under alignment 3 the walks keep going until the placed extent covers the whole u
            // span.
            float targetExtent = this.mSelectionAlignment == 3 ? (float) (this.mU1 - this.mU0) : 0.0f;
            // The first walk goes backward from the selection and the second forward, each from
            // its own start cursor.
            for (int direction = -1; direction <= 1; direction += 2) {
                int directionIndex = Math.max(0, direction);
                float prevSpacing = (this.mSelectedItemSpacing * alpha) + ((1.0f - alpha) * this.mSpacing);
                float cursor = this.mStartCursor[directionIndex];
                int index = this.mSelectedIndex + direction;
                // Continues while inside the required index range, while short of the target
                // extent, or while the cursor is still within the visible span, and never beyond
                // the list.
                while (((index >= minPositionIndex && index <= maxPositionIndex) || extent < targetExtent || (cursor > ((float) this.mU0) && cursor < ((float) this.mU1))) && index >= 0 && index < this.mItems.size()) {
                    CarouselItem item = this.mItems.get(index);
                    fromScroll = index - this.mScrollIndex;
                    selectAmount = 1.0f - Math.min(1.0f, Math.abs(((float) fromScroll) - dragOffset));
                    float desiredSpaceBetween = (this.mSelectedItemSpacing * selectAmount) + ((1.0f - selectAmount) * this.mSpacing);
                    // Each gap is the larger of this item's and the previous item's desired
                    // spacing.
                    cursor += ((float) direction) * Math.max(prevSpacing, desiredSpaceBetween);
                    prevSpacing = desiredSpaceBetween;
                    float desiredSize = (selectAmount * selectedItemScale) + ((1.0f - selectAmount) * this.mUnselectedItemScale);
                    Queue<View> queue = this.mNoRecycle ? null : getUnusedViewsForItemAt(index);
                    item.createView(index, queue, false, selectAmount, focusAmount);
                    item.scaleView(desiredSize, this.mScaleOrigin[directionIndex], this.mVScaleOrigin);
                    float actualSize = item.getScaledSize();
                    float removedLength;
                    if (this.mConstantSpacing) {
                        // With constant spacing, align equals direction, so backward items end on
                        // the cursor and forward items start on it.
                        placeItem(item, cursor, direction);
                        removedLength = ((float) direction) * actualSize;
                    } else {
                        float scaledSize = item.getScaledSize(this.mUnselectedItemScale);
                        // Each item advances the cursor only by its unselected size and is shifted
                        // back by half its growth. For example, direction +1, actual 120,
                        // unselected 100: halfGrowth = 10, so it spans cursor-10 to cursor+110 and
                        // the cursor moves on by 100.
                        float halfGrowth = 0.5f * ((float) direction) * (actualSize - scaledSize);
                        placeItem(item, cursor - halfGrowth, direction);
                        removedLength = ((float) direction) * scaledSize;
                    }
                    cursor += removedLength;
                    extent += Math.abs(removedLength);
                    index += direction;
                }
                // When a walk stops, index is one past the last placed item in that direction, so
                // index + 1 is the lowest placed index going back and index is the exclusive end going
                // forward.
                regionStart = Math.min(regionStart, index + 1);
                regionEnd = Math.max(regionEnd, index);
            }
            // The flex offset is only computed for alignment 3, using the walk's range to tell
            // whether the end items were reached.
            this.mFlexOffset = this.mSelectionAlignment == 3 ? updateFlexOffset(regionStart, regionEnd) : 0.0f;
            float shiftOffset = this.mFlexOffset;
            if (this.mBumpAnim != null) {
                shiftOffset += this.mBumpAnim.update();
                if (this.mBumpAnim.isComplete()) {
                    releaseBumpAnimation();
                }
            }
            // Items that were attached last frame but fall outside the new range give their views
            // back to the queues.
            int lastItemIndex = Math.min(this.mItems.size(), this.mRegionOfInterest.second);
            for (int i = Math.max(0, this.mRegionOfInterest.first); i < lastItemIndex; i++) {
                if (i < regionStart || i >= regionEnd) {
                    CarouselItem item = this.mItems.get(i);
                    item.detachView(getUnusedViewsForItem(item));
                }
            }
            // Property invalidation stays off while the kept items are laid out; the finally block
            // turns it back on even if layout throws.
            InvalidationHelper.disableInvalidateViewProperty();
            try {
                for (int i = regionStart; i < regionEnd; i++) {
                    CarouselItem item = this.mItems.get(i);
                    // The flex and bump shift is applied only around layoutView and then undone,
                    // so the positions stored in each item stay unshifted for the next frame's
                    // calculations.
                    if (item.getU1() > ((float) this.mU0) || item.getU0() < ((float) this.mU1)) {
                        item.shiftView(shiftOffset);
                        item.layoutView();
                        item.shiftView(-shiftOffset);
                    }
                }
            } finally {
                InvalidationHelper.enableInvalidateViewProperty();
            }
            // Publishes the new range through the region of interest, opened by startTransaction
            // above.
            this.mRegionOfInterest.endTransaction(regionStart, regionEnd);
            this.mScrollStarted = false;
        }
    }

    /**
     * Returns null without an adapter or for view type -1. The queue array is rebuilt when absent
     * or when the adapter class changes, with a count of at least 1.
     */
    private Queue<View> getUnusedViewsForItemAt(int position) {
        ArrayDeque<View> unusedViewsForItem = null;
        CarouselAdapter adapter = this.mCarousel.getAdapter();
        if (adapter != null) {
            int viewType = adapter.getItemViewType(position);
            if (viewType != -1) {
                int viewTypeCount = adapter.getViewTypeCount();
                Class clazz = adapter.getClass();
                if (this.mUnusedViews == null || !clazz.equals(this.mAdapterClassForUnusedViews)) {
                    if (viewTypeCount <= 0) {
                        viewTypeCount = 1;
                    }
                    this.mUnusedViews = new ArrayDeque[viewTypeCount];
                }
                this.mAdapterClassForUnusedViews = clazz;
                if (this.mUnusedViews[viewType] == null) {
                    this.mUnusedViews[viewType] = new ArrayDeque<>();
                }
                unusedViewsForItem = this.mUnusedViews[viewType];
            }
        }
        return unusedViewsForItem;
    }

    /**
     * Uses the view type stored on the item; returns null when recycling is off, the type is -1,
     * no queues exist, or that type's queue was never created.
     */
    private Queue<View> getUnusedViewsForItem(CarouselItem item) {
        int viewType = item.getViewType();
        if (!this.mNoRecycle && viewType != -1 && this.mUnusedViews != null) {
            return this.mUnusedViews[viewType];
        }
        return null;
    }
}
