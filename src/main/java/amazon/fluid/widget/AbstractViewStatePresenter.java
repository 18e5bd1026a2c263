package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

/**
 * The purpose of this class is the following: Many states only differ in terms of their representational values
 * The resources used to describe them, or the gravity with which they are aligned within the cover image.
 * 
 * The representation depends on the context.
 * 
 * Also, this allows us to use LayoutParams to anchor a particular view within an AnchorLayout
 *
 * @param <VIEW> The view for the Badge, or ImageView in case of a cover image
 * @param <STATE> The state of the view
 */
public abstract class AbstractViewStatePresenter<VIEW extends View, STATE extends State> {

	/**
	 * Presentation is the view which will represent a set of states. The actual set of states being contained in the presentation
	 * may be either one or multiple states.
	 */
	protected VIEW mStatePresentation;
	
	/**
	 * Stores the states which are currently applied to a <strong>single</strong> presenter. If a
	 * presentation is able to render more than one state, then it is up to the presenter to make sure
	 * that it cleared this set.
	 */
	private SparseArray<STATE> mStates = new SparseArray<STATE>();
	
	/**
	 * Contains the anchoring point of this presenter. The anchoring point for a badge is an
	 * {@link AnchorLayout.LayoutParams}
	 */
	private Object mAnchorPoint;

	/**
	 * The style resource ID is used to lookup values for initialization such as *gravity* or *drawable* or *layout dimension*
	 * It should be set by implementations during creation via the {@link #setStyleResourceId(int)} API
	 */
	protected int mStyleResourceId;
	
	/**
	 * Base constructor.
	 */
	protected AbstractViewStatePresenter() {
	}

	/**
	 * Set the new style resource ID. The style resource ID will be used to look up attributes in, for example,
	 * {@link #getMarginsFromStyle(Context, int)} and {@link #getDrawableFromStyle(Context, int, int)} to allow styling
	 * through TypedArray
	 * 
	 * @param styleResourceId
	 */
	protected final void setStyleResourceId(int styleResourceId) {
		mStyleResourceId = styleResourceId;
	}
	
	/**
	 * Returns the anchoring point of this state presenter. The anchoring point
	 * comes in the form of a LayoutParams object. When a presentation is being attached
	 * or re-attached to the cover, AbstractCoverStateContainer applies these layout
	 * params to the presentation.
	 * 
	 * Note that "anchoring" a presenter only consists of attaching the underlying presentation
	 * to a particular position. Updating it and make it adhere to specific states has to be
	 * done elsewhere.
	 * 
	 * @return the anchor point concrete type is a LayoutParams object
	 */
	public Object getAnchorPoint() {
		return mAnchorPoint;
	}
	
	/**
	 * Sets the anchoring point for this presenter.
	 * @param point
	 */
	protected final void setAnchorPoint(Object point) {
		mAnchorPoint = point;
	}
	
	/**
	 * Retrieve all the states currently associated with this presenter
	 */
	public final SparseArray<STATE> getStates() {
		return mStates;
	}
	
	/**
	 * Convenience method for getStates().size()
	 * @return The number of states currently set in this presenter.
	 */
	public final int getStateCount() {
		return mStates.size();
	}
	
	/**
	 * Add a state to this presenter. If there is already a state with the resource id of the passed state,
	 * it will be overwritten
	 * @param anotherState The state to add to this presenter
	 */
	public final void addState(STATE anotherState) {
		// States are keyed by state ID, so adding a second state with the same ID replaces the
		// first.
		mStates.put(anotherState.getStateId(), anotherState);
	}
	
	/**
	 * Remove the state from this presenter. The state will be matched by it's unique resource id.
	 * @param aState The state to remove
	 */
	public final void removeState(STATE aState) {
		mStates.remove(aState.getStateId());
	}
	
	/**
	 * Clear all the states from this presenter
	 */
	public final void clearStates() {
		// This always removes index 0 until the array is empty. Removing by key while stepping a
		// forward index would skip entries.
		while (mStates.size() > 0) {
			removeState(mStates.valueAt(0));
		}
	}
	
	/**
	 * Retrieve a state from the presenter by using the state's resource ID to index into the array.
	 * @param stateId The resource ID of the state
	 * @return The state, or null, if the state could not be found
	 */
	public final STATE getState(int stateId) {
		// Returns null for an unknown ID, so callers must check it.
		return mStates.get(stateId, null);
	}
	
	/**
	 * Determine whether or not the state with the specified resource ID was applied to this presenter
	 * @param stateRef The state's resource id
	 * @return True if the state was applied
	 */
	public final boolean isStateApplied(int stateRef) {
		// A key mapped to null counts as not applied.
		return mStates.get(stateRef) != null;
	}
	
	/**
	 * Get the presentation this state can provide. The presentation will be applied to the cover at the given
	 * location and with the layout parameters the presenter may set for it
	 * @return The presentation
	 */
	public final VIEW getStatePresentation() {
		return mStatePresentation;
	}
	
	/**
	 * The default behavior of this method is to try to set the content description of the presentation to
	 * {@link #getContentDescription()}.
	 * 
	 * However, you might want to override it if your presentation should behave differently when
	 * adhering to the state changes.
	 * 
	 * This method is invoked on a state update, as the name suggests.
	 */
	public void update(Context context) {
		CharSequence contentDescription = getContentDescription();
		if (contentDescription != null) {
			// mStatePresentation must already be set, usually in create, before update runs with a
			// non-null description.
			mStatePresentation.setContentDescription(contentDescription);
		}
	}
	
	/**
	 * Accessibility: default implementation walks the applied states; none of them contributes
	 * any text, so the result is an empty string.
	 * 
	 * @return String to be used for talkback
	 */
	public CharSequence getContentDescription() {
		StringBuilder sb = new StringBuilder();
		String tmp = null;
		for(int i = 0, n = mStates.size(); i < n; i++) {
			mStates.valueAt(i);
			if(!TextUtils.isEmpty(tmp)) {
				sb.append(tmp).append(", ");
			}
		}
		return(sb.toString());
	}
	
	/**
	 * Helper method for subclasses to look up Drawables from a style
	 * @param context The context to use to retrieve the Drawable
	 * @param styleID The style id
	 * @param attributeIndex The attribute to retrieve
	 * @return The Drawable for the attribute if it is defined; {@code null} otherwise.
	 */
	protected static Drawable getDrawableFromStyle(Context context, int styleID, int attributeIndex) {
		
		int[] attrs = new int[] { attributeIndex };
		TypedArray ta = context.obtainStyledAttributes(null, attrs, styleID, 0);
		
		Drawable drawable = ta.getDrawable(0);
		ta.recycle();
		
		return drawable;
	}
	
	/**
	 * Helper method for subclasses to look up Margins. This method will not care about RTL attributes
	 * @param context The context to use to retrieve the margins
	 * @param styleID The style ID
	 * @return A four-element array with the margins in the order left, top, right, bottom
	 */
	protected static int[] getMarginsFromStyle(Context context, int styleID) {
		
		int[] attrs = new int[] { android.R.attr.layout_marginLeft, android.R.attr.layout_marginTop, android.R.attr.layout_marginRight, android.R.attr.layout_marginBottom };
		
		int[] margins = new int[4];
		// Margins absent from the style default to 0. Left and right are physical sides, not start
		// and end.
		TypedArray ta = context.obtainStyledAttributes(null, attrs, styleID, 0);
		
		// The finally block recycles the TypedArray even if reading a dimension throws.
		try {
			
			margins[0] = ta.getDimensionPixelSize(0, 0);
			margins[1] = ta.getDimensionPixelSize(1, 0);
			margins[2] = ta.getDimensionPixelSize(2, 0);
			margins[3] = ta.getDimensionPixelSize(3, 0);
		}
		finally {
			ta.recycle();
		}
		
		return margins;
	}
	
	/**
	 * Helper method for subclasses to look up resource IDs from a style
	 * @param context
	 * @param styleID
	 * @param attributeName
	 * @return The resource ID for the attribute if it is defined; 0 otherwise.
	 */
	protected static int getResourceIdFromStyle(Context context, int styleID, int attributeName) {
		
		int[] attrs = new int[] { attributeName };
		TypedArray ta = context.obtainStyledAttributes(null, attrs, styleID, 0);
		
		// A resource ID of 0 means the attribute is undefined in the style.
		int resourceID = ta.getResourceId(0, 0);
		ta.recycle();
		
		return resourceID;
	}

	/**
	 * You are able to use this method to create any default UI elements or change any state the presentation needs,
	 * according to the context. The actual states might not have been applied to this presenter at this time.
	 * @param context The context of this presenter's parent container, or a Context derived from it.
	 */
	public abstract void create(Context context);
}
