package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ImageView;

import com.amazon.videoads.app.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Set;

/**
 * Container that shows a cover image plus badge presentations anchored over it. The container is
 * sized to the measured cover image, and pending state transactions are completed before measure,
 * layout, attach and detach.
 */
abstract class AbstractCoverStateContainer extends AnchorLayout implements AnchoringDelegate, StateContainer<ContentStateFactory> {

	/**
	 * The cache policy, shared by all containers.
	 */
	static final PresenterCachePolicy CACHE_POLICY = new PresenterCachePolicy();
	
	/**
	 * This table provides us a lookup table of provided states to the order with which they are applied. If there are multiple states applied to the cover some of them have a certain z order configured, we apply that idea to sort the states in order such that the highest priority is last
	 */
	private static final SparseIntArray STATE_WEIGHTS = new SparseIntArray();
	
	/**
	 * This is the comparator used for state ordering. The order is determined by an internal ordering configured with the int array f_badgeZOrder
	 */
	private static final Comparator<State> STATE_WEIGHT_COMPARATOR = new Comparator<State>() {
		
		@Override
		public int compare(final State lhs, final State rhs) {
			
			// sort states based on the configured weights
			final int left = STATE_WEIGHTS.get(lhs.getStateId());
			final int right = STATE_WEIGHTS.get(rhs.getStateId());
			
			// Ascending order, so the state with the highest weight ends up last. Collections.sort
			// is stable, so states with equal weights keep their relative order.
			if ( left < right ) {
				return -1;
			}
			else if ( left == right ) {
				return 0;
			}
			else {
				return 1;
			}
		}
	};
	
	
	private final StateTransactionManager<AbstractCoverStateContainer> mStateTransactionManager;
	private final AbstractStatePresenterFactory mStatePresenterFactory;
	private final ImageView mCoverImage;
	private Context mPresentationContext;
	private Drawable mSelectableItemBackground;

	public AbstractCoverStateContainer(final Context context) {
		
		this(context, null);
	}
	
	public AbstractCoverStateContainer(final Context context, final AttributeSet attrs) {
		
		this(context, attrs, 0);
	}

	public AbstractCoverStateContainer(final Context context, final AttributeSet attrs, final int defStyle) {
		
		super(context, attrs, defStyle);
		
		new ContentStateFactory();
		
		// CACHE_POLICY is static, so every container shares the same policy instance.
		mStateTransactionManager = new StateTransactionManager<AbstractCoverStateContainer>(this, this, CACHE_POLICY);
		mStatePresenterFactory = initStatePresenterFactory(context);
		
		final int imageTypeAttribute = android.R.attr.scaleType;
		final int[] attributes = new int[] { defStyle, imageTypeAttribute };
		// The style is read from the defStyle argument first, then from
		// Widget_Fluid_CoverStateContainer. A missing value falls back to the -1 defaults checked
		// below.
		final TypedArray array = context.obtainStyledAttributes(attrs, attributes, defStyle, R.style.Widget_Fluid_CoverStateContainer);
		
		final int resourceID = array.getResourceId(0, -1);
		final int scaleType = array.getInt(1, -1);
		array.recycle();
		
		// Presenters inflate against this themed context, or the raw one when no theme was found.
		mPresentationContext = resourceID != -1 ? new ContextThemeWrapper(context, resourceID) : context;
		
		// If we never initialized the statically held badge weights yet, do it here
		// Nothing wrong with doing that here as it only happens once
		if ( STATE_WEIGHTS.size() == 0 ) {
			
			// Populate STATE_WEIGHTS based on the f_badgeZOrder array
			// The position in the array (plus one) is used as the weight, so we only have to go through the res array once
			final TypedArray ids = context.getResources().obtainTypedArray(R.array.f_badgeZOrder);
			
			final int count = ids.length();
			
			for (int index = 0; index < count; ++index) {
				
				final int resId = ids.getResourceId(index, -1);
				// Weights start at 1 so they stay distinct from the 0 that unlisted states get.
				// For example, entries [a, b, c] give a=1, b=2, c=3, and c is applied last.
				STATE_WEIGHTS.put(resId, index + 1);
			}
			
			ids.recycle();
		}
		

		mCoverImage = new ImageView(context);

		if (scaleType != -1) {
			// The attribute's int value is used directly as an index into ScaleType.values(). A
			// value outside that range throws ArrayIndexOutOfBoundsException.
			final ImageView.ScaleType type = ImageView.ScaleType.values()[scaleType];
			mCoverImage.setScaleType(type);
		} else {
			mCoverImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		mCoverImage.setAdjustViewBounds(true);
		// setLayoutParams on this container later overwrites this width and height with the
		// container's own.
		final AnchorLayout.LayoutParams coverImageLayoutParams = new AnchorLayout.LayoutParams(2, 2);
		

		addView(mCoverImage, coverImageLayoutParams);
	}
	
	@Override
	public void setLayoutParams(final ViewGroup.LayoutParams params) {
		
		super.setLayoutParams(params);
		
		// This is a view that participates in the anchoring, which is why its width and height needs to be set as well
		final ViewGroup.LayoutParams coverLayoutParams = mCoverImage.getLayoutParams();
		// The cover image must mirror the container's requested size, because onMeasure makes the
		// image's measured size the container's size.
		coverLayoutParams.width = params.width;
		coverLayoutParams.height = params.height;
		mCoverImage.setLayoutParams(coverLayoutParams);
	}
	
	/*
	 * (non-Javadoc)
	 * @see amazon.fluid.widget.StateContainer#getPresentationContext()
	 */
	@Override
	public Context getPresentationContext() {

		return mPresentationContext;
	}

	/**
	 * the default implementation is to ensure state transactions are complete before laying things out.
	 */
	@Override
	protected void onLayout (final boolean changed, final int l, final int t, final int r, final int b){

		// Presentations added by pending transactions must be children before super lays them out.
		mStateTransactionManager.ensureStateTransactionsComplete();
		super.onLayout(changed, l, t, r, b);
	}

	/**
	 * the default implementation is to ensure state transactions are complete before attaching.
	 */
	@Override
	protected void onAttachedToWindow() {
		
		mStateTransactionManager.ensureStateTransactionsComplete();
		super.onAttachedToWindow();
	}

	/**
	 * the default implementation is to ensure state transactions are complete before detaching.
	 */
	@Override
	protected void onDetachedFromWindow() {
		
		mStateTransactionManager.ensureStateTransactionsComplete();
		super.onDetachedFromWindow();
	}

	/**
	 * @return the states
	 */
	public List<State> getStates() {

		return mStateTransactionManager.getStates();
	}
	
	@Override
	public AbstractStatePresenterFactory getStatePresenterFactory() {

		return mStatePresenterFactory;
	}	

	/**
	 * Before we go and update any states, we sort them by their configured weights so that the
	 * vertical position in the view hierarchy can be based on that
	 */
	@Override
	public void beginUpdate(final Set<State> statesToRemove, final ArrayList<State> statesToApply) {

		// Sort the states just right before we are going to apply them
		Collections.sort(getStates(), STATE_WEIGHT_COMPARATOR);
	}
	
	/**
	 * Adds the presentation as a child the first time, or re-applies its anchor point and z order
	 * if this container already holds it. A presentation with no view, or whose anchor point is
	 * not an AnchorLayout.LayoutParams, is left alone.
	 */
	@Override
	public void anchorPresenter(final AbstractViewStatePresenter presenter) {

		// if we have a presenter of the corresponding type, anchor or reanchor it
		// we need to anchor first in the case of a newly created presenter, because that's the
		// only time when we have an anchor point
		View presentation = presenter.getStatePresentation();
		Object anchorPoint = presenter.getAnchorPoint();
		
		if (presentation != null && anchorPoint instanceof AnchorLayout.LayoutParams) {
			
			AnchorLayout.LayoutParams lp = (AnchorLayout.LayoutParams)anchorPoint;
			
			final ViewParent parent = presentation.getParent();
			
			// A new presentation has no parent, so only this branch adds it.
			if ( parent == null ) {
				
				addView(presentation, lp);
			}
			else if ( parent != this ) {
				
				// A presentation can be anchored in only one container at a time, so a foreign
				// parent is rejected.
				throw new IllegalStateException(
						"Was not the parent during anchor, parent was: " + parent + ", we are: " + this + ", presenter: " + presentation);
			}
			else {
				
				// Bring the child to front, so we can be sure the correct ordering is set
				presentation.bringToFront();
				
				final AnchorLayout.LayoutParams parentLp = (AnchorLayout.LayoutParams) presentation.getLayoutParams();
				// Checking if we need to reassign the layout params; only if not equal in terms of reference (not using .equals)
				if ( parentLp != lp ) {
					
					presentation.setLayoutParams(lp);
				}
			}
		}
	}

	@Override
	public void removePresenter(final AbstractViewStatePresenter presenter) {
		final View presentation = presenter.getStatePresentation();
		
		// The presentation is removed from whatever parent holds it, not only from this container.
		if (presentation != null && presentation.getParent() != null) {
			
			// if we have an active presentation that is attached to us, remove it
			((ViewGroup)presentation.getParent()).removeView(presentation);
		}
	}
	
	@Override
	public void setPressed(final boolean pressed) {
		
		// In case the cover is pressed we are either telling the TransitionDrawable to transition over a certain amount
		// of time or instead resetting to the default state, either way we have to make sure calling setPressed blindly
		// will not affect anything, making it possible to call setPressed without any side effects on a transition drawable
		if(mSelectableItemBackground != null && this.isPressed() != pressed) {
			
			// The background only animates when its current drawable is a TransitionDrawable. Any
			// other drawable is left unchanged here.
			final Drawable d = mSelectableItemBackground.getCurrent();
			if (d != null) {
				
				if (d instanceof TransitionDrawable) {
					
					final TransitionDrawable td = (android.graphics.drawable.TransitionDrawable) d;
					if (pressed) {
						
						if (this.isLongClickable()) {
							
							// The transition runs for the long-press timeout, so it finishes as a
							// long press fires.
							final int longPressDuration = ViewConfiguration.getLongPressTimeout();
							td.startTransition(longPressDuration);
						} 
						else {
							
							td.resetTransition();
						}
					}
					else {
						
						td.resetTransition();
					}
				}
			}
		}
		
		super.setPressed(pressed);
	}
	
	@Override
	public void setFocusable(final boolean focusable) {
		
		super.setFocusable(focusable);
		setupItemBackground();
	}

	@Override
	public void setLongClickable(final boolean longClickable) {
		
		super.setLongClickable(longClickable);
		setupItemBackground();
	}

	@Override
	public void setClickable(final boolean clickable) {
		
		super.setClickable(clickable);
		setupItemBackground();
	}
	
	private void setupItemBackground() {
	
		// The background is loaded at most once. It is kept even if the view later stops being
		// focusable or clickable.
		if(mSelectableItemBackground == null) {
			
			final boolean isClickable = isFocusable() || isClickable() || isLongClickable();
			if(isClickable) {
				
				final int[] attributeId = new int[] { R.attr.f_selectableGridItemBackground };
				final TypedArray ta = this.getContext().obtainStyledAttributes(attributeId);
				mSelectableItemBackground = ta.getDrawable(0);
				
				if(mSelectableItemBackground != null) {
					
					// The callback and verifyDrawable let the drawable invalidate and animate this
					// view.
					mSelectableItemBackground.setCallback(this);
					mSelectableItemBackground.setVisible(true, false);
				}
				
				ta.recycle();
			}
		}
	}

	@Override
	protected void dispatchDraw(final Canvas canvas) {
		
		super.dispatchDraw(canvas);

		// Drawn after the children, so the background overlays the cover and its badges, within
		// the cover image's bounds.
		if(mSelectableItemBackground != null) {
			
			mSelectableItemBackground.setBounds(
					mCoverImage.getLeft(), 
					mCoverImage.getTop(), 
					mCoverImage.getRight(), 
					mCoverImage.getBottom());

			mSelectableItemBackground.draw(canvas);
		}
	}

	@Override
	protected boolean verifyDrawable(final Drawable who) {
		
	    return super.verifyDrawable(who) || who == mSelectableItemBackground;
	}
	
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	@Override
	public void drawableHotspotChanged (final float x, final float y) {

	    super.drawableHotspotChanged(x, y);

		// @TargetApi only silences lint. setHotspot does not exist before API 21, so the runtime
		// check is still needed.
		if(Build.VERSION.SDK_INT >= 21 && mSelectableItemBackground != null) {
			
	        mSelectableItemBackground.setHotspot(x, y);
		}
	}
	
	@Override
	public void jumpDrawablesToCurrentState() {

		super.jumpDrawablesToCurrentState();
		if(mSelectableItemBackground != null && mSelectableItemBackground.isStateful()) {
			
			mSelectableItemBackground.jumpToCurrentState();
		}
	}

	@Override
	protected void drawableStateChanged() {
		
		super.drawableStateChanged();
		if(mSelectableItemBackground != null && mSelectableItemBackground.isStateful()) {
			
			mSelectableItemBackground.setState(getDrawableState());
		}
	}
	
    @Override
    protected void onFocusChanged(final boolean gainFocus, final int direction, final Rect previouslyFocusedRect) {
    	
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if(mSelectableItemBackground != null) {
        
        	// Hiding and then re-showing with restart true restarts the drawable's animation on
        	// each focus change.
        	mSelectableItemBackground.setVisible(false, true);
        	mSelectableItemBackground.setVisible(true, true);
        }
    }	

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		// The cover image is measured against the parent's spec. Its result becomes the exact size
		// of the container, so badges anchor to the image's bounds.
		mCoverImage.measure(widthMeasureSpec, heightMeasureSpec);

		final int maxWidth = mCoverImage.getMeasuredWidth();
		final int maxHeight = mCoverImage.getMeasuredHeight();

		// Children added by pending transactions must exist before super measures them.
		mStateTransactionManager.ensureStateTransactionsComplete();
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth,
				MeasureSpec.EXACTLY);
		heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight,
				MeasureSpec.EXACTLY);

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * Since AbstractCoverStateContainer is a ViewGroup, we need to override this to let accessibility subsystems know the appropriate state.
	 */
	@Override
	public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
		
		super.onInitializeAccessibilityNodeInfo(info);
		AccessibilityDescriptionMerger.mergeIntoAccessibilityNodeInfo(info, this);
	}

	/**
	 * If your descendent wants to expose this functionality, you must override this method and init the factory to whatever specific factory
	 * your descendent supports
	 */
	protected abstract AbstractStatePresenterFactory initStatePresenterFactory(Context context);
}
