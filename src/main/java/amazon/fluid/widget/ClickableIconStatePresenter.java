package amazon.fluid.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

/**
 * An Icon-based state presentation that also supports input events.
 */
final class ClickableIconStatePresenter extends AbstractViewStatePresenter<ImageView, ClickableState> {
    /**
     * Style whose image is currently shown; the src image is reloaded only when mStyleResourceId
     * differs from it.
     */
    private int mCurrentStyleResourceId = -1;
    private int mMarginLeft;
    private int mMarginTop;
    private int mMarginRight;
    private int mMarginBottom;

    @Override
    public void create(final Context context) {
        mStatePresentation = new ImageView(context, null, mStyleResourceId);

        // Obtain the margin directly from the style since they won't be
        // available in an ImageView's layout params yet.
        int[] margins = getMarginsFromStyle(context, mStyleResourceId);
        // getMarginsFromStyle returns the margins in left, top, right, bottom order.
        mMarginLeft = margins[0];
        mMarginTop = margins[1];
        mMarginRight = margins[2];
        mMarginBottom = margins[3];
    }

    @Override
    @TargetApi(15)
    public void update(final Context context) {
        super.update(context);

        if (mCurrentStyleResourceId != mStyleResourceId) {

            // update the image resource
            mCurrentStyleResourceId = mStyleResourceId;
            final int resourceId = getResourceIdFromStyle(context, mStyleResourceId, android.R.attr.src);
            // A missing src gives no positive id; the previous image is then kept.
            if (resourceId > 0) {
                mStatePresentation.setImageResource(resourceId);
            }
        }

        if (getStateCount() > 0) {
            // TODO: Do something with the input value?
            getStates().valueAt(0);
        }

        // If there are click handlers we should focus.
        if (Build.VERSION.SDK_INT >= 15) {
            // hasOnClickListeners exists only from API 15, so older versions fall back to
            // isClickable. Either way the icon is focusable only when it can react to a click.
            mStatePresentation.setFocusable(mStatePresentation.hasOnClickListeners());
        } else {
            mStatePresentation.setFocusable(mStatePresentation.isClickable());
        }
    }

    /**
     * The style margins are written into the anchor params on every call. Params of any other type
     * are returned untouched.
     */
    @Override
    public Object getAnchorPoint() {

        // Get the AnchorLayout.LayoutParams
        final Object anchorLayoutParamsObj = super.getAnchorPoint();

        // Layout params will be different based on presentation style in the AnchorStateContainer.
        // Apply the margins to the right basic layout params depending on the type of anchor point
        if (anchorLayoutParamsObj instanceof AnchorLayout.LayoutParams) {
            ((AnchorLayout.LayoutParams) anchorLayoutParamsObj).setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        } else if (anchorLayoutParamsObj instanceof RowStateContainer.RowAnchorPoint) {
            ((RowStateContainer.RowAnchorPoint) anchorLayoutParamsObj).mMarginLayoutParams.setMargins(mMarginLeft, mMarginTop, mMarginRight, mMarginBottom);
        }

        return anchorLayoutParamsObj;
    }
}
