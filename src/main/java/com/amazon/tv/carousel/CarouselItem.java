package com.amazon.tv.carousel;

import android.view.View;
import android.widget.Adapter;

import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.tv.util.Releasable;

import java.util.Queue;

/**
 * Represents one item in the carousel. Contains the actual {@link View} and and the size and shape
 * of that view, as well as transformatioin values for scale and translate.
 *
 * To understand this class, it's important to establish the concept of "U" and "V" as used by this
 * class.  Carousel can be arranged horizontally or vertically.  "U" always measures in the direction
 * along the carousel, and "V" always measures in the orthogonal direction.  For example, in horizontal
 * mode, U is horizontal X, and V is vertical Y.  In vertical mode, U is vertical Y, and V is horizontal X.
 *
 */
final class CarouselItem implements Releasable {

	/**
	 * Supplies the views and receives setup, update and detach callbacks for this item.
	 */
	private final CarouselAdapter mAdapter;
	private final CarouselView<?> mCarousel;
	
	private final float mSelectedScale;
	private final float mUnselectedScale;

	/**
	 * IGNORE_ITEM_VIEW_TYPE means no view is held; detachView restores it.
	 */
	private int mViewType = Adapter.IGNORE_ITEM_VIEW_TYPE;
	private View mView = null;
	private float mU0 = 0;
	private float mU1 = 0;
	
	private float mV0 = 0;
	private float mV1 = 0;
	private float mScale = 1.0f;
	private float mScaleOrigin = 0.0f;
	private float mPivotX = 0.0f;
	private float mPivotY = 0.0f;
	private float mSelectAmount = 0.0f;
	/**
	 * Set when the view must be laid out again: a new view, or a measured size that no longer
	 * matches the positioned U/V extent. Only layoutView clears it.
	 */
	private boolean mLayoutView = false;
	// were the view's measured size computed properly
	private boolean mComputedSizes = false;
	// half the difference between the selected and unselected scaled sizes
	private float mSpacing = 0.0f;

	public CarouselItem(CarouselView<?> carousel,
            CarouselAdapter adapter,
            float selectedScale,
            float unselectedScale) {
        mCarousel = carousel;
        mAdapter = adapter;
        mSelectedScale = selectedScale;
        mUnselectedScale = unselectedScale;
    }

    /**
     * Create a view. A view is only created if it's not already been created, and doesn't
     * attempt to detach a previous view.
     * @param position
     * @param recycleViews a list of views that can be recycled
     * @param selected
     * @param completeness the amount of item completeness
     * @param focusLevel
     * @return
     */
	public final View createView(int position,
            Queue<View> recycleViews,
            boolean selected,
            float completeness,
            float focusLevel) {
		final CarouselAdapter adapter = mAdapter;
		if(mView == null) {
			// A null queue means no recycling; an empty queue polls null and the adapter gets no
			// view to reuse.
			final View recycle = recycleViews == null ? null : recycleViews.poll();
			mView = adapter.getView(position, recycle, mCarousel);
			mCarousel.setRtlLayoutDirection(mView);
			
			mViewType = mAdapter.getItemViewType(position);
			
			// If the adapter did not reuse the offered view, it goes back to the queue so it is
			// not lost.
			if(recycle != null && mView != recycle) {
				recycleViews.add(recycle);
			}
			mLayoutView = true;
		}
		
		// note, once we re-measure width, we don't need to re-measure at scaled. Measure at min/unfocused/unselected and ignore any user scale
		boolean isOptimized = false;
		// Reference measure at select level 0 and focus level 1; mSpacing is based on it. Repeated
		// after updateView or when the view requests layout.
		if(!mComputedSizes || mView.isLayoutRequested()) {
			mComputedSizes = true;
			adapter.onCarouselItemSetup(mCarousel, mView, position, 0.0f, 1.0f);
			mCarousel.measureChild(mView);
			
			final float min = getScaledSize(mSelectedScale);
			final float max = getScaledSize(mUnselectedScale);
			
			// Example: measured U 200, U padding 20, selected scale 1.2, unselected 1.0 gives 0.5
			// * (216 - 180) = 18.
			mSpacing = 0.5f * (min - max);
			
			// The caller's state equals the reference setup just measured, so the second setup and
			// measure below can be skipped.
			if(completeness == 0 && focusLevel == 1) {
				isOptimized = true;
			}
		}
		
		mSelectAmount = completeness;
		mView.setSelected(selected);
		mView.setActivated(mCarousel.isActivated());

		if(!isOptimized) {
			adapter.onCarouselItemSetup(mCarousel, mView, position, completeness, focusLevel);
			mCarousel.measureChild(mView);
		}

		// The OR keeps a pending layout. A difference over 0.001 px between the measured size and
		// the positioned extent forces a new layout.
		mLayoutView |= Math.abs(getMeasuredUSize() - (mU1 - mU0)) > 0.001f ||
					   Math.abs((mView != null ? (mCarousel.isHorizontal() ? mView.getMeasuredHeight() : mView.getMeasuredWidth()) : 0) - (mV1 - mV0)) > 0.001f;
		
		return mView;
	}

    /**
     * Notify the adapter that this view is to be updated.
     * @param position
     */
    public final void updateView(int position) {
        if(mView != null) {
            mAdapter.onCarouselItemUpdate(mCarousel, mView, position);
            // if there is data updating, we can't trust that the view sizes haven't changed. This
            // is a minor perf penalty, though, because it's may remeasure without needing it. But
            // we need it to recalculate layout size changes and such, which can cause problems
            mComputedSizes = false;
        }
    }
	
	
	/**
	 * Detach view, such as during re-layout when item is no longer needed, or during view decomposition.
	 * Will recycle view, is optional recycler list is provided.
	 * @param recycleViews optional list of recycle views.
	 */
	public final void detachView(Queue<View> recycleViews) {
		if(mView != null) {
			mCarousel.removeViewInLayout(mView);
			release();
			// The view is released before it is queued for reuse.
			if(recycleViews != null) {
				recycleViews.add(mView);
			}
			// Listeners still receive the view; the field is cleared only afterwards.
			mAdapter.onCarouselItemViewDetached(mCarousel, mView);
			mView = null;
			mViewType = Adapter.IGNORE_ITEM_VIEW_TYPE;
		}
		
		// Geometry is reset even when there was no view, so a reused item starts from zero.
		positionView(0.0f, 0.0f, 0.0f, 0.0f);
		mSelectAmount = 0;
	}
	
	@Override
	public final void release() {
		if(mView != null && Releasable.class.isAssignableFrom(mView.getClass())) {
			((Releasable)mView).release();
		}
	}
	
	/**
	 * Sets the view's position and controls the translate transformation of the V axis rectangle.
	 * This is NOT the same as a translate U because the U may be clipped and the view's U axis
	 * measurement may be different from the measured U axis.
	 */
	public final void positionView(float u0, float u1, float v0, float v1) {
		mU0 = u0;
		mU1 = u1;
		mV0 = v0;
		mV1 = v1;
	}

	
	/**
	 * Shift the position along U, used when moving items during scroll.
	 * @param du
	 */
	public final void shiftView(float du) {
		mU0 += du;
		mU1 += du;
	}
	
	/**
	 * Scales the view.  Measured size remains unchanged.
	 * @param scale scale to apply
	 * @param uOrigin scale origin along U [0.0, 1.0]
	 * @param vOrigin scale origin along V [0.0, 1.0]
	 */
	public final void scaleView(float scale, float uOrigin, float vOrigin) {
		mScale = scale;
		mScaleOrigin = uOrigin;
		
		// Requires a view. Pivots are in measured pixels, e.g. origin 0.5 on width 200 gives pivot
		// 100.
		final int widthPx = mView.getMeasuredWidth();
		final int heightPx = mView.getMeasuredHeight();
		
		if(mCarousel.isHorizontal()) {
			mPivotX = mScaleOrigin * widthPx;
			mPivotY = vOrigin * heightPx;
		} else {
			mPivotX = vOrigin * widthPx;
			mPivotY = mScaleOrigin * heightPx;
		}
	}
	
	/**
	 * Layout the view at its current location. This method will modify the view
	 * to match the new position. If there is no view for this position, then nothing happens.
	 */
	public final void layoutView() {
		if(mView != null) {	
			if(mLayoutView || mView.isLayoutRequested()) {
				if(mCarousel.isHorizontal()) {
					// The view is laid out at U = 0 and placed along U by translation only, so
					// shiftView and scrolling need no new layout.
					mView.layout(0, (int)mV0, mView.getMeasuredWidth(), (int)mV1);
				} else {
					mView.layout((int)mV0, 0, (int)mV1, mView.getMeasuredHeight());
				}
				mLayoutView = false;
			}
			
			if(mCarousel.isHorizontal()) {
				mView.setTranslationX(mU0);
			} else {
				mView.setTranslationY(mU0);
			}
			if(mView.getPivotX() != mPivotX) {
				mView.setPivotX(mPivotX);
			}
			if(mView.getPivotY() != mPivotY) {
				mView.setPivotY(mPivotY);
			}
			// Scale is uniform, so checking X alone decides both axes.
			if(mView.getScaleX() != mScale) {
				mView.setScaleX(mScale);
				mView.setScaleY(mScale);
			}


            // Layout params are set before the view is added to the carousel during layout.
            if(mCarousel.indexOfChild(mView) < 0) {
				mCarousel.setChildLayoutParams(mView);
                mCarousel.addViewInLayout(mView);
			}
			
			// NOTE - don't explicitly call mView.invalidate(); all layout operations will implicitly
            // invalidate
		}
	}
		
	public final View getView() {
		return mView;
	}

	public final int getViewType() {
		return mViewType;
	}
	
	/**
	 * Get the carousel item's measured USize. This is simply getMeasuredWidth or getMeasuredHeight depending on carousel orientation.
	 */
	public final int getMeasuredUSize() {
		return mView != null ? (mCarousel.isHorizontal() ? mView.getMeasuredWidth() : mView.getMeasuredHeight()) : 0;
	}

	/**
	 * Return the item size taking into account scale and item padding.
	 * @return
	 */
	public final float getScaledSize(float scale) {
		// Padding is removed before scaling: (200 - 20) * 1.2 = 216.
		return getMeasuredUSize() * scale - mCarousel.getPaddingU(mCarousel.getChildPadding()) * scale;
	}

	/**
	 * Return the item size taking into account scale and item padding.
	 * @return
	 */
	public final float getScaledSize() {
		return getScaledSize(mScale);
	}
	
	public final float getU0() {
		// Scaling about mScaleOrigin shrinks the extent toward that point. Example: U 100..300,
		// origin 0.5, scale 0.8 gives 100 + 200 * 0.5 * 0.2 = 120, then padding is added.
		return mU0 + (mU1 - mU0) * mScaleOrigin * (1.0f - mScale) + getPadding0();
	}
	
	public final float getU1() {
		// Same example: 300 - 200 * 0.5 * 0.2 = 280, minus padding.
		return mU1 - (mU1 - mU0) * (1.0f - mScaleOrigin) * (1.0f - mScale) - getPadding1();
	}
	
	/**
	 * Return the item spacing: half the difference between the item's scaled size at the
	 * selected scale and at the unselected scale.
	 * @return
	 */
	public final float getSpacing() {
		return mSpacing;
	}
	
	public final float getCenter() {
		final float u0 = getU0(), u1 = getU1();
		return u0 + 0.5f * (u1 - u0);
	}

	/**
	 * Get this item's padding for the zero side (left or top) for this item
	 * @return
	 */
	public final float getPadding0() {
		return mScale * (mCarousel.isHorizontal() ? mCarousel.getChildPadding().left : mCarousel.getChildPadding().top);
	}
	
	/**
	 * Get this item's padding for the 1 side (right or bottom) for this item
	 * @return
	 */
	public final float getPadding1() {
		return mScale * (mCarousel.isHorizontal() ? mCarousel.getChildPadding().right : mCarousel.getChildPadding().bottom);
	}
	
	public final float getSelectAmount() {
		return mSelectAmount;
	}
	
}
