/*
 * Lays out adapter items in a single horizontal or vertical row as an AdapterView, handing
 * positioning, scaling and animation to a CarouselScroller built from the same styled attributes.
 * Most state changes call requestUpdate, which invalidates only while onShow has marked the view
 * shown. The next onDraw runs positionViews, which notifies item-list listeners of changes and has
 * the scroller draw items, invalidating again while it animates. Adapters sit on a stack of
 * NestedState entries, so an item click can push a nested adapter and Back, Escape or an optional
 * DPAD_UP pops it, restoring the parent's remembered selection. Key handling records press times
 * in mKeyDown to tell taps from holds, and mClickConsumed keeps one press from being acted on
 * twice.
 */
package com.amazon.tv.carousel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.amazon.tv.LauncherLibrarySettings;
import com.amazon.tv.animation.Animation;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.carousel.view.DecoratedCoverView;
import com.amazon.tv.uilibrary.R;
import com.amazon.tv.util.FramerateTest;
import com.amazon.tv.util.Utils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

public abstract class CarouselView<AdapterType extends CarouselAdapter> extends AdapterView<AdapterType> implements View.OnLongClickListener, PagingView {
    private static final int METHOD_TRACE_ID = 1;
    /**
     * Delay in milliseconds between single-step scrolls in the slow frame-rate test, used for the
     * first post and for each repost.
     */
    private static final long SLOW_SCROLL_TEST_DWELL_TIME = 760;
    private static final boolean ENABLE_LOGCAT_MONITOR = false;
    private static final boolean ENABLE_MEASURE_AND_LAYOUT_TRACKING = false;
    private static final String TAG = CarouselView.class.getSimpleName();
    private static final String SAVE_STACK = CarouselView.TAG + "_STACK";
    private static final String SAVE_TITLE_STACK = CarouselView.TAG + "_TITLE_STACK";
    /**
     * Relative path checked by isDeviceRooted; only whether the file exists is tested.
     */
    private static final String PATH_TO_SU = "system/xbin/su";
    /**
     * Key code that sets isCustomKeyCodePressed and starts a repeating fast frame-rate test; once
     * the flag is set, allowScrollTest also passes on user builds when isDeviceRooted is true.
     */
    private static final int CUSTOM_KEYCODE_FAST_SCROLL = 555;

    /**
     * Orientation values: 1 is horizontal, 2 is vertical.
     */
    public static final class Orientation {
        /**
         * The constructor indexes this table with the orientation attribute, so index 0 gives 1
         * (horizontal) and index 1 gives 2 (vertical); the attribute must be 0 or 1.
         */
        private static final int[] VALUES = {1, 2};

        public static int[] values() {
            // Returns a copy so callers cannot change the shared table.
            return VALUES.clone();
        }

        protected Orientation() {}
    }

    final class NestedState {
        /**
         * A class that associates an adapter with the item that was
         * selected in it.
         */

        public NestedState(CarouselAdapter _adapter, int _selectedItem) {
            adapter = _adapter;
            selectedItem = _selectedItem;
        }
        public CarouselAdapter adapter;
        /**
         * Updated by setSelection when the current index is confirmed, and read back by
         * popAdapter, saveStack and getStackSaveState.
         */
        public int selectedItem;
    }

    /**
     * Routes both change and invalidation of the registered adapter to onAdapterChanged, so either
     * notification requests a redraw and lets the scroller reload the adapter.
     */
    final class CarouselDataSetObserver extends DataSetObserver {
        @Override
        public final void onChanged() {
            CarouselView.this.onAdapterChanged();
        }

        @Override
        public final void onInvalidated() {
            onChanged();
        }
    }

    /**
     * Set only by the custom fast-scroll key and never cleared here.
     */
    private boolean isCustomKeyCodePressed = false;

    private boolean mHorizontal = true;
    private final CarouselScroller mScroller;

    private boolean mIsShown = false;
    private boolean mIsEntered = false;
    private final DataSetObserver mDataSetObserver = new CarouselDataSetObserver();
    private Rect mChildPadding = new Rect();
    /**
     * Coalesces redraw requests: requestUpdate sets it when it invalidates and positionViews
     * clears it on the next draw, so many requests within one frame invalidate once.
     */
    private boolean mUpdateRequested = false;
    /**
     * Tells positionViews to notify every ItemListListener before drawing; it is cleared after
     * they are notified.
     */
    private boolean mListChanged = false;

    /**
     * Records that an item changed while hidden, so onShow refreshes the visible items before
     * notifying the adapter.
     */
    private boolean mUpdateItemsWhenCarouselViewIsShown = false;
    private final Set<ItemListListener> mItemListListeners = new HashSet<ItemListListener>();
    /**
     * Raw stack of NestedState; the top entry's adapter is what getAdapter returns, and the stack
     * is empty only before the first setAdapter.
     */
    private final Stack mAdapterStack = new Stack();
    private final Stack<String> mTitleStack = new Stack<String>();
    /**
     * Maps a key code to the event time of its first key-down, so a present entry means the key is
     * held. It is cleared on focus change, disable, hide and leave, so stale presses cannot extend
     * a hold.
     */
    private final SparseArray<Long> mKeyDown = new SparseArray<Long>();

    /**
     * True when the current press has already been acted on; onKeyUp then swallows the matching
     * media key-up instead of passing it on.
     */
    private boolean mClickConsumed = false;


    /**
     * Cached for the whole process after the first isDeviceRooted call; null means not checked
     * yet.
     */
    private static Boolean sIsDeviceRooted = null;
    /**
     * Always 1 or -1; flipped after each finished run of a repeating test so the carousel scrolls
     * back and forth.
     */
    private int mFrameRateTestDirection = 1;
    private final FramerateTest mFramerateTest = new FramerateTest();
    private boolean mRepeatFrameRateTest = false;
    private boolean mFrameRateTestSlow = false;

    /**
     * Size across the carousel (height when horizontal). A negative value means unset, and the
     * first onMeasure then adopts the available size.
     */
    private float mContentSize = -1;
    /**
     * Hold time in seconds before a held directional key starts a long scroll; 0.75 means 750 ms.
     */
    private float mLongScrollThreshold = 0.75f;
    private boolean mKeepViews = true;

    private boolean mIsFocused = false;

    public CarouselView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Load styled attributes.
        final TypedArray a =
          context.obtainStyledAttributes(attrs, R.styleable.CarouselView);
        // A missing attribute keeps the field default given above.
        mContentSize = a.getDimension(15, mContentSize);
        mLongScrollThreshold = a.getFloat(9, mLongScrollThreshold);
        // The attribute holds an index into Orientation.values(); mHorizontal starts true, so the
        // default index is 0, which gives 1 (horizontal).
        setOrientation(Orientation.values()[a.getInteger(0, mHorizontal ? 0 : 1)]);
        // The scroller reads its own attributes from the same array, so it has to be built before
        // a.recycle().
        mScroller = new CarouselScroller(this, a);
        a.recycle();

        setOnLongClickListener(this);
        // Needed so onDraw runs, because onDraw is what positions the children through
        // positionViews.
        setWillNotDraw(false);

        // Makes the framework ask getChildDrawingOrder, which draws the selected child on top.
        setChildrenDrawingOrderEnabled(true);
        Animation.init();
    }

    public void setKeepViews(boolean keepViews) {
        mKeepViews = keepViews;
    }

    public void updateVisibleItems() {
        mScroller.updateVisibleItems();
    }

    public void stopAnimation() {
        mScroller.clear();
    }

    public void resetScroll() {
        mScroller.snapScroll();
    }

    /**
     * Writes each level's selected index from the bottom (root adapter) to the top; restoreStack
     * replays them in that order.
     */
    public void saveStack(Bundle state) {
        int[] stack = new int[mAdapterStack.size()];
        for (int i = 0; i < mAdapterStack.size(); ++i) {
            stack[i] = ((NestedState)mAdapterStack.get(i)).selectedItem;
        }
        state.putIntArray(SAVE_STACK, stack);
    }

    public int[] readStack(Bundle state) {
        return state.getIntArray(SAVE_STACK);
    }

    public void restoreStack(Bundle state) {
        restoreStack(readStack(state));
    }

    /**
     * Selects each saved index and, for every level but the last, simulates a click on it, relying
     * on the adapter's click handling to push the next level. Example: {3, 1} selects item 3,
     * clicks it, then selects item 1 in whatever adapter is now current. The array must not be
     * null.
     */
    protected void restoreStack(int[] stack) {
        for (int i = 0; i < stack.length; ++i) {
            setSelection(stack[i]);
            if(i != stack.length - 1){
            	getAdapter().onCarouselItemClicked(this, this.getSelectedView(),
            			this.getSelectedItemPosition());
            }
        }
    }

    public void setIgnoreFocusForScale(boolean ignoreFocusForScale) {
        mScroller.mIgnoreFocusForScale = ignoreFocusForScale;
    }

    /**
     * Acts only while isShown, which follows onShow and onHide rather than real visibility, and at
     * most once until the next draw consumes mUpdateRequested. A request made while hidden is
     * dropped, which is why onShow calls this itself.
     */
    public void requestUpdate() {
        if (isShown()) {
            if (!mUpdateRequested) {
                invalidate();
                mUpdateRequested = true;
            }
        }
    }

    /**
     * When shown, redraws only if the scroller says the item needed an update. When hidden, it
     * defers a visible-item refresh to onShow and marks the list changed only if the item lies in
     * the region of interest; once true, later hidden calls leave mListChanged alone.
     */
    public void requestUpdateItem(int position) {
        if (isShown()) {
            if(mScroller.updateItem(position)) {
                mListChanged = true;
                requestUpdate();
            }
        } else {
            mUpdateItemsWhenCarouselViewIsShown = true;
            if (!mListChanged) {
                mListChanged = mScroller.isItemInRegionOfInterest(position);
            }
        }
    }

    public View getChildView(int adapterIndex) {
        return mScroller.getChildView(adapterIndex);
    }
    public void loadImages() {
    }

    /**
     * Notify the list view that the adapter has changed and caches need refreshed
     */
    public void notifyListChanged() {
        // Flags listeners for the next draw and refreshes visible items at once; it does not
        // invalidate, so callers follow it with requestUpdate.
        mListChanged = true;
        mScroller.updateVisibleItems();
    }

    public void setSelectionOffset(float selectionOffset) {
        mScroller.mSelectionOffset = selectionOffset;
    }

    public float getSelectionOffset() {
        return mScroller.mSelectionOffset;
    }

    public float getLongScrollThreshold() {
        return mLongScrollThreshold;
    }

    public float getSpacing() {
        return mScroller.mSpacing;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Forces left-to-right before measuring, matching getLayoutDirection.
        setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        // U runs along the carousel, V across it
        final int uMeasureSpec = mHorizontal ? widthMeasureSpec : heightMeasureSpec;
        final int vMeasureSpec = mHorizontal ? heightMeasureSpec : widthMeasureSpec;
        final int vMode = MeasureSpec.getMode(vMeasureSpec);

        // Measured UV of this layout with the given MeasureSpecs
        final int uSize = MeasureSpec.getSize(uMeasureSpec);
        int vSize = MeasureSpec.getSize(vMeasureSpec);
        // The first measure adopts the cross-axis size when no content size was set: a 300 px tall
        // horizontal carousel then uses 300.
        if (mContentSize < 0) {
            mContentSize = vSize;
        }

        // EXACTLY keeps the parent's cross size. Otherwise the size is content size plus child
        // padding across, raised to the suggested minimum and, for AT_MOST, capped at the parent's
        // limit: content 200 with padding 10 and 10 under a 180 limit gives 180. The size along
        // the carousel always comes straight from the spec.
        switch (vMode) {
        case MeasureSpec.UNSPECIFIED:
        case MeasureSpec.AT_MOST:
            vSize = (int) mContentSize + getPaddingV(mChildPadding);
            if (mHorizontal) {
                vSize = Math.max(vSize, getSuggestedMinimumHeight());
            } else {
                vSize = Math.max(vSize, getSuggestedMinimumWidth());
            }

            if (vMode == MeasureSpec.AT_MOST) {
                vSize = Math.min(vSize, MeasureSpec.getSize(vMeasureSpec));
            }
        }

        // Maps the along and across sizes back to width and height.
        final int xSize = mHorizontal ? uSize : vSize;
        final int ySize = mHorizontal ? vSize : uSize;
        setMeasuredDimension(xSize, ySize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        // Edges are in this view's own coordinates inside its padding: l=0 and r=1920 with 48 px
        // padding on each side give left 48 and right 1872.
        final int right = r - l - getPaddingRight();
        final int bottom = b - t - getPaddingBottom();
        mScroller.setEdges(paddingLeft, paddingTop, right, bottom);
        // New edges move where items go, so a redraw is needed.
        requestUpdate();
    }

    /** Return the size of the specified item.
     */
    public float getItemSize(int i) {
        return mScroller.getItemSize(i);
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (!enabled) {
            // Dropping recorded presses keeps isKeyPressed from reporting keys that went down
            // before the view was disabled.
            mKeyDown.clear();
        }
        super.setEnabled(enabled);
    }

    public float getLeftFadingEdgeConstantStrength() {
        return mScroller.mLeftFadingEdgeConstantStrength;
    }

    public void setLeftFadingEdgeConstantStrength(float leftFadingEdgeConstantStrength) {
        mScroller.mLeftFadingEdgeConstantStrength = leftFadingEdgeConstantStrength;
    }

    public float getRightFadingEdgeConstantStrength() {
        return mScroller.mRightFadingEdgeConstantStrength;
    }

    public void setRightFadingEdgeConstantStrength(float rightFadingEdgeConstantStrength) {
        mScroller.mRightFadingEdgeConstantStrength = rightFadingEdgeConstantStrength;
    }

    public float getTopFadingEdgeConstantStrength() {
        return mScroller.mTopFadingEdgeConstantStrength;
    }

    public void setTopFadingEdgeConstantStrength(float topFadingEdgeConstantStrength) {
        mScroller.mTopFadingEdgeConstantStrength = topFadingEdgeConstantStrength;
    }

    public float getBottomFadingEdgeConstantStrength() {
        return mScroller.mBottomFadingEdgeConstantStrength;
    }

    public void setBottomFadingEdgeConstantStrength(float bottomFadingEdgeConstantStrength) {
        mScroller.mBottomFadingEdgeConstantStrength = bottomFadingEdgeConstantStrength;
    }

    @Override
    protected float getTopFadingEdgeStrength() {
        // A non-negative constant strength wins. Otherwise the fade along the scroll axis grows
        // with the items before the selection: selection 5 with first visible 3 gives 2/3, and
        // three or more items give 1. Across the axis the fade is always 1.
        if (mScroller.mTopFadingEdgeConstantStrength >= 0) {
            return mScroller.mTopFadingEdgeConstantStrength;
        }
        if (!mHorizontal) {
            return Math.min(1.f,
                            ((float) (getSelectedItemPosition() - getFirstVisiblePosition())) / 3);
        }
        return 1.f;
    }

    @Override
    protected float getBottomFadingEdgeStrength() {
        // Same rule as the top edge but counting visible items after the selection: last visible 6
        // and selection 5 give 1/3.
        if (mScroller.mBottomFadingEdgeConstantStrength >= 0) {
            return mScroller.mBottomFadingEdgeConstantStrength;
        }
        if (!mHorizontal) {
            return Math.min(1.f,
                            ((float) (getLastVisiblePosition() - getSelectedItemPosition())) / 3);
        }
        return 1.f;
    }

    @Override
    protected float getLeftFadingEdgeStrength() {
        // Horizontal counterpart of the top edge rule.
        if (mScroller.mLeftFadingEdgeConstantStrength >= 0) {
            return mScroller.mLeftFadingEdgeConstantStrength;
        }
        if (mHorizontal) {
            return Math.min(1.f,
                            ((float) (getSelectedItemPosition() - getFirstVisiblePosition())) / 3);
        }
        return 1.f;
    }

    @Override
    protected float getRightFadingEdgeStrength() {
        // Horizontal counterpart of the bottom edge rule.
        if (mScroller.mRightFadingEdgeConstantStrength >= 0) {
            return mScroller.mRightFadingEdgeConstantStrength;
        }
        if (mHorizontal) {
            return Math.min(1.f,
                            ((float) (getLastVisiblePosition() - getSelectedItemPosition())) / 3);
        }
        return 1.f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Positioning runs just before drawing, so each frame uses the latest scroller state.
        positionViews();
        CarouselScroller.drawDebug();
        super.onDraw(canvas);
    }

    /**
     * Position the children before drawing
     */
    private void positionViews() {
        // Listeners hear about a flagged change once, before the items are drawn.
        if (mListChanged) {
            for(ItemListListener listener : mItemListListeners){
                listener.onItemListChanged();
            }
            mListChanged = false;
        }
        // Keeps invalidating while the scroller animates, so animation frames continue without
        // outside calls; once idle with no pending request, no further frames are scheduled.
        if (mUpdateRequested || mScroller.isAnimating()) {
            mUpdateRequested = false;
            mScroller.drawItems();
            invalidate();
        }
        // Runs on every frame so a frame-rate test can sample and detect its end.
        updateFrameTest();
    }

    /**
     * Ensure that the selected view is drawn on top.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // Rounds the fractional selection, so mid-scroll the nearer item counts as selected.
        final int selectedIndex = Math.round(mScroller.getSelectionFloat());
        final View firstSelectedView = mScroller.getViewByIndex(selectedIndex);
        if (firstSelectedView == null) {
            return super.getChildDrawingOrder(childCount, i);
        }
        final int drawPos = indexOfChild(firstSelectedView);
        // Falls back to the default order when the selected view is missing or is not among the
        // children.
        if (drawPos < 0 || drawPos >= childCount) {
            return super.getChildDrawingOrder(childCount, i);
        }
        // Children before the selected one draw in order, later children in reverse, and the
        // selected one last. With 5 children and the selected one at index 1, i = 0..4 yields 0,
        // 4, 3, 2, 1.
        if (i < drawPos) {
            return i;
        }
        if (i < childCount - 1) {
            return childCount - 1 - (i - drawPos);
        }
        return drawPos;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Clear any pending key-down events
        mKeyDown.clear();
        // When gaining focus, don't count the next input event as a selection click
        if (gainFocus) {
            mClickConsumed = true;
        }
        // Key tracking was just cleared, so any long scroll ends on a focus change in either
        // direction.
        mScroller.endLongScroll();
        final View selectedView = getSelectedView();
        if (selectedView instanceof DecoratedCoverView) {
            final DecoratedCoverView coverView = (DecoratedCoverView) selectedView;
            coverView.playFocusedAnimation();
        }
        requestUpdate();
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        onFocusOrEnterChanged();
    }

    private void onFocusOrEnterChanged() {
        // Combines window focus with the entered state. Only on the change to focused does it
        // re-apply the scroller's index through setSelection, which, since the index is unchanged,
        // takes the branch that calls the adapter's onCarouselItemSelected. It then replays the
        // cover's focus animation.
        final boolean nowFocused = hasWindowFocus() && isEntered();
        if (!mIsFocused && nowFocused) {
            final int selectedIndex = mScroller.getSelectedIndex();
            setSelection(selectedIndex);
            final View selectedView = getSelectedView();
            if (selectedView instanceof DecoratedCoverView) {
                final DecoratedCoverView coverView = (DecoratedCoverView) selectedView;
                coverView.playFocusedAnimation();
            }
        }
        mIsFocused = nowFocused;
        // Ends any long scroll on every call, not only on the change to focused.
        mScroller.endLongScroll();
        requestUpdate();
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                                          ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void setAdapter(AdapterType adapter) {
        Log.e("FTVONEP-2113", CarouselView.TAG + " setAdapter called");
        final AdapterType initialAdapter = getAdapter();
        // Setting the same adapter again is treated as a refresh; the stack and selection stay as
        // they are.
        if (initialAdapter == adapter) {
            notifyListChanged();
            requestUpdate();
            return;
        }
        // Requests layout only when the adapter switches between having no items (null or empty)
        // and having some, in either direction.
        if (((initialAdapter == null) || initialAdapter.isEmpty())
            && (adapter != null) && !adapter.isEmpty()
            || ((initialAdapter != null) && !initialAdapter.isEmpty())
            && ((adapter == null) || adapter.isEmpty())) {
            requestLayout();
        }
        // replace the whole stack with the new adapter
        mAdapterStack.clear();
        // The new root entry records the selection from before the switch, read from the scroller.
        mAdapterStack.push(new NestedState(adapter, getSelectedItemPosition()));
        // Uses mKeepViews, while pushAdapter and popAdapter always keep views.
        setAdapterInternal(initialAdapter, adapter, mKeepViews);

    }

    @Override
    public AdapterType getAdapter() {
        // The current adapter is always the top of the stack.
        return mAdapterStack.isEmpty()
            ? null : (AdapterType) ((NestedState) mAdapterStack.peek()).adapter;
    }

    @Override
    public int getSelectedItemPosition() {
        return mScroller.getSelectedIndex();
    }

    @Override
    public View getSelectedView() {
        return mScroller.getSelectedView();
    }

    @Override
    public void setSelection(int i) {
        // Two paths. A new index moves the scroller and snaps without telling the adapter. Calling
        // again with the already-selected index records it in the top NestedState and reports it
        // through onCarouselItemSelected. So setSelection(4) from 2 only moves, and a second
        // setSelection(4) notifies.
        if (i != mScroller.getSelectedIndex()) {
            mScroller.setSelection(i);
            mScroller.snapScroll();
            return;
        }
        // Consume any click event
        mClickConsumed = true;
        if (getAdapter() != null) {
            View selectedView = getSelectedView();
            ((NestedState) mAdapterStack.peek()).selectedItem = i;
            getAdapter().onCarouselItemSelected(this, selectedView, i);
        }
    }

    @Override
    public int getCount() {
        return (getAdapter() == null) ? 0 : getAdapter().getCount();
    }


    @Override
    public int getFirstVisiblePosition() {
        // The region's first bound is inclusive and its second exclusive, so a region of (3, 8)
        // means visible positions 3 to 7.
        return mScroller.getRegionOfInterest().first;
    }

    @Override
    public int getLastVisiblePosition() {
        return mScroller.getRegionOfInterest().second - 1;
    }

    boolean isHorizontal() {
        return mHorizontal;
    }

    Rect getChildPadding() {
        return mChildPadding;
    }

    int getPaddingU(Rect padding) {
        // Padding along the carousel; getPaddingV below gives the padding across it.
        return mHorizontal ? (padding.left + padding.right) : (padding.top + padding.bottom);
    }

    int getPaddingV(Rect padding) {
        return mHorizontal ? (padding.top + padding.bottom) : (padding.left + padding.right);
    }

    /**
     * Set the child view's layout params to the views preferred params
     */
    ViewGroup.LayoutParams setChildLayoutParams(View child) {
        // Missing params are replaced by WRAP_CONTENT defaults and stored on the child, so later
        // passes see the same object.
        ViewGroup.LayoutParams childLayoutParams = child.getLayoutParams();
        if (childLayoutParams == null) {
            childLayoutParams = generateDefaultLayoutParams();
            child.setLayoutParams(childLayoutParams);
        }
        return childLayoutParams;
    }

    void measureChild(View child) {
        final ViewGroup.LayoutParams childLayoutParams = setChildLayoutParams(child);
        // The along-axis spec comes from the child's own params: WRAP_CONTENT becomes UNSPECIFIED,
        // MATCH_PARENT becomes this view's width exactly, and a fixed 150 with child padding 8 and
        // 8 becomes exactly 166. The across-axis spec is always exact: content 200 with padding 10
        // and 10 gives 220.
        final int uDimension = mHorizontal ? childLayoutParams.width : childLayoutParams.height;
        final int childUMeasureSpec;
        switch(uDimension){
            case ViewGroup.LayoutParams.WRAP_CONTENT:
                childUMeasureSpec =
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                break;
            case ViewGroup.LayoutParams.FILL_PARENT: // MATCH_PARENT
                childUMeasureSpec =
                    MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY);
                break;
            default:
                childUMeasureSpec =
                    MeasureSpec.makeMeasureSpec(uDimension + getPaddingU(mChildPadding),
                                                MeasureSpec.EXACTLY);
        }
        final int vDimension = (int) mContentSize + getPaddingV(mChildPadding);
        final int childVMeasureSpec =
          MeasureSpec.makeMeasureSpec(vDimension, MeasureSpec.EXACTLY);
        final int childLeftMeasureSpec =
            mHorizontal ? childUMeasureSpec : childVMeasureSpec;
        final int childTopMeasureSpec =
            mHorizontal ? childVMeasureSpec : childUMeasureSpec;
        child.measure(childLeftMeasureSpec, childTopMeasureSpec);
    }

    void addViewInLayout(View child) {
        // Index -1 appends after the existing children, and the in-layout variant adds without
        // requesting a layout.
        addViewInLayout(child, -1, child.getLayoutParams());
    }

    /**
     * Return the orientation of the list
     *
     * @return 1 for horizontal, 2 for vertical
     */
    public int getOrientation() {
        return mHorizontal ? 1 : 2;
    }

    /**
     * Set the orientation of the list
     *
     * @param orientation 1 for horizontal, any other value for vertical
     */
    public void setOrientation(int orientation) {
        // Only 1 is horizontal; 2 or any other value is vertical. Nothing is measured or redrawn
        // here.
        mHorizontal = orientation == 1;
    }

    public void setContentSize(int contentSize) {
        // This setter and those below compare before writing, so setting an unchanged value
        // triggers no redraw.
        if (contentSize != mContentSize) {
            mContentSize = contentSize;
            requestUpdate();
        }
    }

    public float getContentSize() {
        return mContentSize;
    }

    public void setSpacing(float spacing) {
        if (spacing != mScroller.mSpacing) {
            mScroller.mSpacing = spacing;
            requestUpdate();
        }
    }

    public void setSelectedFlexPaddingStart(float flexPadding) {
        if (flexPadding != mScroller.mSelectedFlexPaddingStart) {
            mScroller.mSelectedFlexPaddingStart = flexPadding;
            requestUpdate();
        }
    }

    public float getSelectedFlexPaddingStart() {
        return mScroller.mSelectedFlexPaddingStart;
    }

    public void setUnselectedFlexPaddingStart(float flexPadding) {
        if (flexPadding != mScroller.mUnselectedFlexPaddingStart) {
            mScroller.mUnselectedFlexPaddingStart = flexPadding;
            requestUpdate();
        }
    }

    public float getUnselectedFlexPaddingStart() {
        return mScroller.mUnselectedFlexPaddingStart;
    }

    public void setSelectedFlexPaddingEnd(float flexPadding) {
        if (flexPadding != mScroller.mSelectedFlexPaddingEnd) {
            mScroller.mSelectedFlexPaddingEnd = flexPadding;
            requestUpdate();
        }
    }

    public float getSelectedFlexPaddingEnd() {
        return mScroller.mSelectedFlexPaddingEnd;
    }

    public void setUnselectedFlexPaddingEnd(float flexPadding) {
        if (flexPadding != mScroller.mUnselectedFlexPaddingEnd) {
            mScroller.mUnselectedFlexPaddingEnd = flexPadding;
            requestUpdate();
        }
    }

    public float getUnselectedFlexPaddingEnd() {
        return mScroller.mUnselectedFlexPaddingEnd;
    }

    public void setBumpAtEnd(boolean bumpAtEnd) {
        // Stored without requesting a redraw.
        mScroller.mBumpAtEnd = bumpAtEnd;
    }

    public boolean getBumpAtEnd() {
        return mScroller.mBumpAtEnd;
    }

    public void setUnselectedItemScale(float unselectedScale) {
        if (unselectedScale != mScroller.mUnselectedItemScale) {
            mScroller.mUnselectedItemScale = unselectedScale;
            requestUpdate();
        }
    }

    public void setSelectedItemScale(float selectedScale) {
        if (selectedScale != mScroller.mSelectedItemScale) {
            mScroller.mSelectedItemScale = selectedScale;
            requestUpdate();
        }
    }

    public float getUnselectedItemScale() {
        return mScroller.mUnselectedItemScale;
    }

    public void setIgnoreWindowFocusForScale(boolean ignoreWindowFocusForScale) {
        mScroller.mIgnoreWindowFocusForScale = ignoreWindowFocusForScale;
    }

    public void setKeepLeftAligned(boolean keepLeftAligned) {
        if (keepLeftAligned != mScroller.mKeepLeftAligned) {
            mScroller.mKeepLeftAligned = keepLeftAligned;
            requestUpdate();
        }
    }

    public void setAlignmentAdjuster(AlignmentAdjuster toggleListener) {
        mScroller.mAlignmentAdjuster = toggleListener;
    }

    public AlignmentAdjuster getAlignmentAdjuster() {
        return mScroller.mAlignmentAdjuster;
    }

    public boolean getExternalAnimation() {
        return mScroller.mExternalAnimation;
    }

    public void setExternalAnimation(boolean externalAnim) {
        mScroller.mExternalAnimation = externalAnim;
    }

    /**
     * Scroll discretely. Positive values scroll forward, negative backward.
     *
     * @return whether the carousel scrolled
     */
    public boolean tapScroll(final int direction) {
        // The redraw and click sound happen only when the scroller reports that it moved.
        boolean scrolled = mScroller.tapScroll(direction);
        if (scrolled) {
            requestUpdate();
            playSoundEffect(SoundEffectConstants.CLICK);
        }
        return scrolled;
    }


    public boolean isLongScrolling() {
        return mScroller.isLongScrolling();
    }


    public void setFirstItemBoundaryIndex(int boundaryIndex){
        mScroller.setFirstItemBoundaryIndex( boundaryIndex );
    }

    public void skipScaleAnim() {mScroller.skipScaleAnim();}

    private void setAdapterInternal(CarouselAdapter oldAdapter, CarouselAdapter adapter,
                                    boolean keepViews) {
        // The scroller receives 0 as the selected item on this path.
        setAdapterInternal(oldAdapter, adapter, keepViews, 0);
    }

    private void setAdapterInternal(CarouselAdapter oldAdapter, CarouselAdapter adapter,
                                    boolean keepViews, int selectedItem) {
        Log.e("FTVONEP-2113", CarouselView.TAG + " setAdapterInternal called");
        // The old adapter is unregistered and detached first, so its change notifications no
        // longer reach this view.
        if (oldAdapter != null) {
            oldAdapter.unregisterDataSetObserver(mDataSetObserver);
            oldAdapter.detachFromView(this);
        }
        // Reset first, so a null adapter leaves no child padding.
        mChildPadding.setEmpty();

        if (adapter != null) {
            adapter.attachToView(this);
            adapter.registerDataSetObserver(mDataSetObserver);
            // The content size goes to the cross axis and -1 to the scroll axis: horizontal with
            // content 200 asks for padding at (-1, 200).
            final int contentWidth = mHorizontal ? -1 : (int) mContentSize;
            final int contentHeight = mHorizontal ? (int) mContentSize : -1;
            mChildPadding = new Rect(adapter.getViewPadding(contentWidth, contentHeight));
            // An adapter attached while the view is already shown is shown at once, since onShow
            // notifies only on the change from hidden.
            if (oldAdapter != adapter && mIsShown) {
                adapter.onShow(this);
            }
        }
        // Order matters: flag the list change, hand the adapter to the scroller, then request the
        // redraw that delivers both.
        notifyListChanged();
        mScroller.setAdapter(adapter, keepViews, selectedItem);
        requestUpdate();
    }


    public void pushAdapter(CarouselAdapter adapter) {
        final AdapterType initialAdapter = getAdapter();
        // The nested level starts at item 0, while the entry below keeps the selection it last
        // confirmed.
        mAdapterStack.push(new NestedState(adapter, 0));
        setAdapterInternal(initialAdapter, adapter, true);
        // Cancels any pending long press, so the press that pushed this level does not also fire a
        // long click.
        cancelLongPress();

    }

    public CarouselAdapter popAdapter() {
        // Pops the current level and re-installs the one beneath with its remembered selection,
        // returning the popped adapter. With one entry the view is left with no adapter, and on an
        // empty stack Stack.pop throws EmptyStackException; handleStackPop calls this only when
        // inStack is true.
        final NestedState initialAdapter = (NestedState)mAdapterStack.pop();
        final NestedState poppedAdapter = mAdapterStack.isEmpty() ? null : (NestedState)mAdapterStack.peek();
        int selectedItem = poppedAdapter == null ? 0 : poppedAdapter.selectedItem;
        setAdapterInternal(initialAdapter.adapter, getAdapter(), true, selectedItem);
        return initialAdapter.adapter;
    }

    public boolean inStack() {
        // True only when a nested adapter sits above the root.
        return mAdapterStack.size() > 1;
    }

    public String pushTitle(String newTitle) {
        // Titles already on the stack are not pushed again, and the argument is returned
        // unchanged; a null title is pushed as "".
        if(!mTitleStack.contains(newTitle)){
            newTitle = (newTitle == null ? "" : newTitle);
            return mTitleStack.push(newTitle);
        }
        return newTitle;
    }

    public String popTitle() {
        // Drops the current title and returns the new top, or "" when none remain.
        if(!mTitleStack.isEmpty()){
            mTitleStack.pop();
            return ( mTitleStack.size() == 0 ?  "" : mTitleStack.peek());
        }
        return "";
    }

    public void saveTitleStack(Bundle state) {

        // Array order runs from the bottom of the stack to the top.
        String[] titlestack = mTitleStack.toArray(new String[mTitleStack.size()]);
        state.putStringArray(SAVE_TITLE_STACK, titlestack);
    }

    public void restoreTitleStack(Bundle state) {
        // Replays through pushTitle, so duplicates collapse; the saved key must be present or
        // stack is null.
        String[] stack = state.getStringArray(SAVE_TITLE_STACK);
        mTitleStack.clear();
        for (int i = 0; i < stack.length; ++i) {
            pushTitle(stack[i]);
        }
    }

    protected int getForwardKeyCode() {
        // Right when horizontal, Down when vertical; getBackwardKeyCode mirrors this.
        return mHorizontal ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_DOWN;
    }

    protected int getBackwardKeyCode() {
        return mHorizontal ? KeyEvent.KEYCODE_DPAD_LEFT : KeyEvent.KEYCODE_DPAD_UP;
    }

    protected boolean isForwardKey(int keyCode) {
        return (keyCode == getForwardKeyCode());
    }

    protected boolean isBackwardKey(int keyCode) {
        return (keyCode == getBackwardKeyCode());
    }

    private boolean handleDirectionalKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // onKeyDown has already recorded the key, so isKeyPressed sees it. With exactly one
        // direction held, a first press tap-scrolls and a repeat starts a single long scroll once
        // the hold passes the threshold (more than 750 ms at 0.75). With both or neither held, any
        // long scroll ends.
        if (isEnabled() && (isForwardKey(keyCode) || isBackwardKey(keyCode))) {
            final boolean backKeyDown  = isKeyPressed(getBackwardKeyCode());
            final boolean forwardKeyDown = isKeyPressed(getForwardKeyCode());
            if (backKeyDown ^ forwardKeyDown) {
                if (event.getRepeatCount() == 0) {
                    handled = tapScroll(forwardKeyDown ? 1 : -1);
                } else {
                    if (!mScroller.isLongScrolling()
                            && getKeyHoldDuration(event) > mLongScrollThreshold * 1000L) {
                        mScroller.longScroll(forwardKeyDown ? 1 : -1);
                        requestUpdate();
                    }
                    // Repeats are reported handled even before the threshold, so they never reach
                    // super.
                    handled = true;
                }
            } else {
                mScroller.endLongScroll();
                handled = true;
            }
        }
        return handled;
    }

    private boolean handleDirectionalKeyUp(int keyCode) {
        boolean handled = false;
        // Called after onKeyUp removed the released key, so this sees only the other direction:
        // releasing Right while Left is still held tap-scrolls backward once, and with nothing
        // held any long scroll ends.
        if (isEnabled() && (isForwardKey(keyCode) || isBackwardKey(keyCode))) {
            final boolean backKeyDown  = isKeyPressed(getBackwardKeyCode());
            final boolean forwardKeyDown = isKeyPressed(getForwardKeyCode());
            if (backKeyDown || forwardKeyDown) {
                handled = tapScroll(forwardKeyDown ? 1 : -1);
            } else {
                mScroller.endLongScroll();
                handled = true;
            }
        }
        return handled;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(!isEnabled()){
            return super.onKeyDown(keyCode, event);
        }

        // Record when the key went down
        if (event.getRepeatCount() == 0 ||
            (mKeyDown.get(event.getKeyCode()) == null)) {
            // Stores the time on a first press, or on a repeat whose entry is missing, such as
            // after a focus change cleared mKeyDown while the key stayed down; the hold then
            // counts from that repeat.
            mKeyDown.put(event.getKeyCode(), event.getEventTime());
        }
        // The adapter gets the first chance. If it consumes the key, media keys start tracking and
        // fall through with Center and Enter to set mClickConsumed, so the matching media key-up
        // is swallowed and the carousel's own handling is skipped.
        if (getSelectedView() != null
            && getAdapter() != null
            && getAdapter().onCarouselKeyDown(this, getSelectedView(),
              getSelectedItemPosition(), keyCode, event)) {
            switch (keyCode) {
                // Intercept the click event
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MUTE:
                    event.startTracking();
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER:
                    mClickConsumed = true;
            }

            return true;

        }
        switch (keyCode) {
            // Handle directional keys
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
                // With the setting on, DPAD_UP first tries to pop a nested adapter; at the root or
                // on a repeat it scrolls as usual.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP && LauncherLibrarySettings.getInstance().isUpButtonGoingBackIn1d() && this.handleStackPop(event)) {
                    return true;
                }
                if (handleDirectionalKeyDown(keyCode, event)) {
                    return true;
                }
                break;

                // getSelectedView() can return null
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Only a first press clicks: the adapter is told first, then any
                // OnItemClickListener gets the adapter's item id. Repeats while held are consumed
                // without clicking again.
                if (event.getRepeatCount() == 0) {
                    if (getSelectedView() != null) {
                        final AdapterType adapter = getAdapter();
                        final View selectedView = getSelectedView();
                        final int selectedItem = getSelectedItemPosition();
                        adapter.onCarouselItemClicked(this, selectedView, selectedItem);
                        AdapterView.OnItemClickListener clickListener =
                            getOnItemClickListener();
                        if (clickListener != null) {
                            clickListener.onItemClick(this, selectedView, selectedItem,
                                                      adapter.getItemId(selectedItem));
                        }
                        mScroller.endLongScroll();
                        mClickConsumed = true;
                    }
                }
                // Reported handled even when there is no selected view.
                return true;

            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE:
                // Back pops a nested level; at the root the key goes to super so the enclosing
                // views can handle it.
                if (this.handleStackPop(event)) {
                    return true;
                }
                return super.onKeyDown(keyCode, event);

            // Media keys: a fresh press is not yet consumed as a click
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MUTE:
                // Repeats leave the flag as it is.
                if (event.getRepeatCount() == 0) {
                    mClickConsumed = false;
                }
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_F: { // single fast-scroll frame rate test
                // The test keys are consumed even when allowScrollTest refuses the test.
                startStopFrameTest(false, false);
                return true;
            }

            case KeyEvent.KEYCODE_R: { // repeating fast-scroll frame rate test
                startStopFrameTest(false, true);
                return true;
            }

            case KeyEvent.KEYCODE_S: { // single slow-scroll frame rate test
                startStopFrameTest(true, false);
                return true;
            }

            case KeyEvent.KEYCODE_T: { // repeating slow-scroll frame rate test
                startStopFrameTest(true, true);
                return true;
            }

            case CUSTOM_KEYCODE_FAST_SCROLL: {
                // The flag stays set afterwards, so later test keys also pass allowScrollTest on a
                // user build when isDeviceRooted is true.
                isCustomKeyCodePressed = true;
                startStopFrameTest(false, true);
                return true;
            }

        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean handleStackPop(KeyEvent event) {
        // Only a first press pops, and only when a nested level exists, so holding Back cannot
        // unwind several levels and the root is never popped.
        boolean handled = this.inStack() && (event.getRepeatCount() == 0);
        if (handled) {
            this.popAdapter();
        }
        return handled;
    }

    private void startStopFrameTest(boolean slow, boolean repeatTest) {
        if (allowScrollTest()) { //Ignore the key press on user build
            // Acts as a toggle: while a test runs, a press reports it and, for a fast test, ends
            // the long scroll.
            if (mFramerateTest.isActive()) {
                mFramerateTest.report();
                if (!mFrameRateTestSlow) {
                    mScroller.endLongScroll();
                }
            } else {
                // Otherwise it stores the mode, starts scrolling in mFrameRateTestDirection,
                // starts measuring, and requests a redraw so positionViews begins sampling.
                mRepeatFrameRateTest = repeatTest;
                mFrameRateTestSlow = slow;
                if (slow) {
                    // Slow mode taps one step per dwell period, with the first tap after one
                    // delay; the runnable reposts itself only while the test is active, the tap
                    // moved, and the end is not yet reached.
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (mFramerateTest.isActive()
                                    && tapScroll(mFrameRateTestDirection)
                                    && !isFrameTestDone()) {
                                postDelayed(this, SLOW_SCROLL_TEST_DWELL_TIME);
                            }
                        }
                    }, CarouselView.SLOW_SCROLL_TEST_DWELL_TIME);
                } else {
                    // Fast mode long-scrolls until isFrameTestDone sees the scroller stop
                    // animating.
                    mScroller.longScroll(mFrameRateTestDirection);
                }

                mFramerateTest.start(this, METHOD_TRACE_ID);

                requestUpdate();
            }
        }
    }

    private void updateFrameTest() {
        // Called on every draw through positionViews.
        if (allowScrollTest()) {//Ignore scroll on user build
            if (mFramerateTest.isActive()) {
                mFramerateTest.update();
                if (isFrameTestDone()) {
                    mFramerateTest.report();
                    // A repeating test flips direction and starts again, so a run that reached the
                    // last item heads back toward the first.
                    if (mRepeatFrameRateTest) {
                        mFrameRateTestDirection = -mFrameRateTestDirection;
                        startStopFrameTest(mFrameRateTestSlow, true);
                    } else if (!mFrameRateTestSlow) {
                        mScroller.endLongScroll();
                    }
                }
            }
        }
    }
    private boolean isFrameTestDone() {
        // A slow test ends at the end of the list in its direction: index 0 or less going
        // backward, count - 1 or more going forward, so 10 items forward finish at index 9. A fast
        // test ends when the scroller stops animating.
        if (mFrameRateTestSlow) {
            if (mFrameRateTestDirection < 0) {
                return mScroller.getSelectedIndex() <= 0;
            }
            return mScroller.getSelectedIndex() >= (getCount() - 1);
        }
        return !mScroller.isAnimating();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if(!isEnabled()){
            return super.onKeyUp(keyCode,event);
        }
        // Removing the entry before the switch lets handleDirectionalKeyUp see only keys that are
        // still held.
        mKeyDown.delete(event.getKeyCode());
        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // Signal to other listeners that clicks should be processed normally
                mClickConsumed = false;
                // The framework still gets its own key-up handling, but the key is always reported
                // handled.
                super.onKeyUp(keyCode, event);
                return true;

            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_STOP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_MUTE:
                // A media key-up is passed on only when no handler consumed the press; otherwise
                // it is swallowed once and the flag is reset.
                if (!mClickConsumed) {
                    return super.onKeyUp(keyCode, event);
                }
                mClickConsumed = false;
                return true;

            case KeyEvent.KEYCODE_MENU:
                // Menu key-ups are always swallowed.
                return true;

            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT: {
                // Unhandled cases, such as a disabled view or Up on a horizontal carousel, fall
                // through to super.
                if (handleDirectionalKeyUp(keyCode)) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onLongClick(View v) {
        // The constructor registers this view as its own long-click listener; the press counts as
        // used only when the adapter returns true.
        if (getAdapter() != null && (getAdapter().onCarouselItemLongClicked(this,
            this.getSelectedView(), this.getSelectedItemPosition()))) {
            mClickConsumed = true;
            return true;
        }
        return false;
    }

    public boolean isKeyPressed(int keycode) {
        // True from the recorded key-down until its key-up or the next clear.
        if (mKeyDown.get(keycode) != null) {
            return true;
        }
        return false;
    }

    private long getKeyHoldDuration(KeyEvent event) {
        long duration = 0L;
        int key = event.getKeyCode();
        if (mKeyDown.get(key) != null) {
            long eventTime = event.getEventTime();
            // The duration is the difference in event times in milliseconds, and it is compared
            // with mLongScrollThreshold converted to milliseconds. If no down time was recorded
            // for the key, the duration is 0, so a long scroll never starts.
            duration = eventTime - mKeyDown.get(key);
        }
        return duration;
    }

    @Override
    public void addRegionOfInterestListener(RegionOfInterestListener l) {
        mScroller.addRegionOfInterestListener(l);
    }

    @Override
    public void removeRegionOfInterestListener(RegionOfInterestListener l) {
        mScroller.removeRegionOfInterestListener(l);
    }

    @Override
    public RegionOfInterest getRegionOfInterest() {
        return mScroller.getRegionOfInterest();
    }

    public void onAdapterItemAdded(int i) {
        // The insertion goes to the scroller with the current adapter, then listeners are flagged
        // and a redraw requested; removal below follows the same order.
        mScroller.handleItemAdded(getAdapter(), i);
        notifyListChanged();
        requestUpdate();
    }

    public void onAdapterItemRemoved(int i) {
        mScroller.handleItemRemoved(i);
        notifyListChanged();
        requestUpdate();
    }

    public void onAdapterCleared() {
        // Unlike add and remove, this requests no redraw.
        mScroller.handleAdapterCleared();
    }

    @Override
    public void addItemListListener(ItemListListener l){
        if (!mItemListListeners.contains(l)) {
            mItemListListeners.add(l);
        }
    }

    @Override
    public void removeItemListListener(ItemListListener l){
        // Removing an unknown listener only logs a warning with a stack trace.
        if (!mItemListListeners.remove(l)) {
            Log.w(TAG, "Attempt to remove listener that wasn't present", new Exception());
        }
    }

    public int[] getStackSaveState() {
        // Pops a clone so the live stack is untouched; the result runs top first, the reverse of
        // saveStack: root selection 3 under nested selection 1 gives {1, 3}.
        Stack savedStack = (Stack)mAdapterStack.clone();
        int[] retVal = new int[mAdapterStack.size()];
        int index = 0;
        while (savedStack.size() != 0) {
            retVal[index++] = ((NestedState)savedStack.pop()).selectedItem;
        }
        return retVal;
    }

    public void onShow() {

        // Notify the adapter
        if (!mIsShown && getAdapter() != null) {
            // Make sure we clean up caches and draw visible elements
            if (mUpdateItemsWhenCarouselViewIsShown) {
                mScroller.updateVisibleItems();
                mUpdateItemsWhenCarouselViewIsShown = false;
            }
            getAdapter().onShow(this);
        }
        // Set before requestUpdate below, which would otherwise drop the redraw.
        mIsShown = true;

        final View selectedView = getSelectedView();
        // The focus animation replays on every call, not only on the change to shown.
        if (selectedView instanceof DecoratedCoverView) {
            final DecoratedCoverView coverView = (DecoratedCoverView) selectedView;
            coverView.playFocusedAnimation();
        }
        requestUpdate();
    }

    public void onHide() {
        // Hiding drops held keys and lets the scroller release its resources; redraw requests are
        // ignored until onShow.
        mIsShown = false;
        mKeyDown.clear();
        mScroller.release();
    }

    @Override
    public boolean isShown() {
        // Reports the onShow/onHide state instead of view-tree visibility, which requestUpdate and
        // requestUpdateItem depend on.
        return mIsShown;
    }

    public void onEnter() {
        final boolean wasAlreadyEntered = mIsEntered;
        mIsEntered = true;
        // The adapter's onCarouselEnter is called only on the change from not entered.
        if (!wasAlreadyEntered) {
            if (getAdapter() != null) {
                getAdapter().onCarouselEnter(this);
            }
        }
        mKeyDown.clear();
        // Marks the press that caused entry as used, so its media key-up is swallowed.
        mClickConsumed = true;
        onFocusOrEnterChanged();
    }

    public void onLeave() {
        mIsEntered = false;
        mKeyDown.clear();
    }

    public boolean isEntered() {
        return mIsEntered;
    }

    protected void onAdapterChanged() {
        // Called by the data-set observer for both change and invalidation.
        requestUpdate();
        mScroller.onAdapterChanged(getAdapter(), true, true);
    }

    @Override
    public boolean resolveRtlPropertiesIfNeeded() {
        // Together with getLayoutDirection and onMeasure, this keeps the carousel left-to-right.
        return false;
    }

    @SuppressLint("Override")
    @Override
    public boolean canResolveLayoutDirection() {
        return true;
    }

    void setRtlLayoutDirection(View view) {
        // Sets left-to-right, not right-to-left, on the view and every descendant.
        view.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                setRtlLayoutDirection(viewGroup.getChildAt(i));
            }
        }
    }


    @Override
    public int getLayoutDirection() {
        return View.LAYOUT_DIRECTION_LTR;
    }

    public boolean isRecycling() {
        // True unless the scroller's mNoRecycle flag is set.
        return !mScroller.mNoRecycle;
    }

    private static boolean isDeviceRooted() {
        // The file is checked once; later calls return the cached result.
        if (null == sIsDeviceRooted) {
            File su = new File(PATH_TO_SU);
            sIsDeviceRooted = su.exists();
        }
        return sIsDeviceRooted;
    }

    private boolean allowScrollTest() {
        // The test runs on any non-user build; on a user build only after the custom key was
        // pressed and isDeviceRooted is true.
        return (!Utils.isUserBuild() || ((isCustomKeyCodePressed) && isDeviceRooted()));
    }
}
