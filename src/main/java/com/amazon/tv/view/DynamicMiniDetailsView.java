/*
 * A frame layout for mini details that takes its measured size straight from the parent's measure
 * specs, rejects unspecified ones, and leaves child placement to whatever sets child bounds
 * elsewhere. Layout requests are turned into redraws. Drawing skips children that
 * PseudoVisibilityUtils reports as not visible. The view reports no focus and offers no
 * focusables. Clicks through its ActionHandler and loss of window focus both lead to the same
 * static interaction hook.
 */
package com.amazon.tv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.amazon.tv.carousel.minidetails.MiniDetailsManager;
import com.amazon.tv.input.KeyboardActionHandler;
import com.amazon.tv.util.PseudoVisibilityUtils;
import com.amazon.videoads.app.R;

import java.security.InvalidParameterException;
import java.util.ArrayList;

public class DynamicMiniDetailsView extends FrameLayoutLTR {
    private static final String TAG = DynamicMiniDetailsView.class.getSimpleName();

    private static final Boolean SZ_MODE_MEASURE_DRAW = true;
    private static final Boolean LAYOUT_DEBUG = false;

    /**
     * Static and created lazily on first request, so once set, every default-params request from
     * any instance returns this same object.
     */
    private static FrameLayout.LayoutParams sLayoutParams;

    private final ActionHandler mActionHandler = new ActionHandler();

    private final ArrayList<View> mToFocus = new ArrayList<View>();

    private final SparseArray<View> mViewCache = new SparseArray<View>();

    /**
     * A maximum of 1f means setDimmedAmount stores the amount unscaled, for example 0.4 stays 0.4.
     */
    private final DimmingColorFilter mTempDimmingColorFilter = new DimmingColorFilter(1f);

    public final class ActionHandler extends KeyboardActionHandler implements View.OnClickListener {

        protected ActionHandler() {

        }

        @Override
        public final void onClick(final View v) {
            onMiniDetailsInteraction();
        }
    }

    private static void onMiniDetailsInteraction() {
    }

    public DynamicMiniDetailsView(final Context context) {
        super(context);
        init();
    }

    public DynamicMiniDetailsView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DynamicMiniDetailsView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public DynamicMiniDetailsView(final Context context, final MiniDetailsManager mdm) {
        super(context);

        init();
    }

    private void init() {
        final int metadataHeight = getResources().getDimensionPixelSize(
                R.dimen.mini_detail_metadata_height);
        final int deltaHeight = getResources().getDimensionPixelSize(
                R.dimen.mini_detail_description_line_height);
        final int descent = getResources().getDimensionPixelSize(
                R.dimen.mini_detail_description_line_descent);

        // View groups skip onDraw by default; clearing the flag lets onDraw run for this view.
        setWillNotDraw(false);
    }

    @Override
    protected FrameLayout.LayoutParams generateDefaultLayoutParams() {
        if (null == sLayoutParams) {
            sLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        return sLayoutParams;
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        final int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        final int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST specs both use the given size as is, so AT_MOST 300 measures to 300;
        // only UNSPECIFIED, which gives no usable bound, throws.
        if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            throw new InvalidParameterException("MeasureSpec.UNSPECIFIED not supported for " +
                    "mini details");
        } else {
            // Children are never measured here, so their measured sizes stay as they were.
            setMeasuredDimension(widthSize, heightSize);
        }
    }

    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r,
            final int b) {
    }

    @Override
    public void requestLayout() {
        // super.requestLayout is never called, so parents get no layout request from this view;
        // only a redraw of this view is scheduled.
        invalidate();
    }


    @Override
    public ViewParent invalidateChildInParent(final int[] location, final Rect dirty) {
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected boolean drawChild(final Canvas canvas, final View child, final long drawingTime) {
        // Returning false for a hidden child draws nothing and asks for no further invalidation,
        // even if the child itself is marked visible.
        if (!PseudoVisibilityUtils.getViewIsVisible(child)) {
            return false;
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean isFocused() {
        // Always false, so callers never see this view as focused.
        return false;
    }

    @Override
    public void addFocusables(final ArrayList<View> views, final int direction,
            final int focusableMode) {
    }

    /**
     * An empty body adds nothing, so neither this view nor its children can be reached by focus
     * search through this group.
     */
    @Override
    public void onWindowFocusChanged(final boolean hasWindowFocus) {
        // Only losing window focus counts as an interaction; regaining it does nothing.
        if (!hasWindowFocus) {
            onMiniDetailsInteraction();
        }
    }

    @Override
    public String toString() {
        return "" + super.toString();
    }
}
