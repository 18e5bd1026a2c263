/*
 * Shows a single marketplace icon and its spoken label for the first state held by this presenter.
 * create displays the default marketplace icon. update reads the marketplace from the first state,
 * or uses the default when there is none, and swaps the drawable only when it differs from the one
 * shown. getContentDescription maps the current marketplace to a string and needs the resources
 * stored by create.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.amazon.videoads.app.R;

/**
 * A view state presenter for prime states that use BadgedRow styles.
 */
final class MarketPlaceIconPresenter extends AbstractViewStatePresenter<ImageView, ClickableState> {

    private Resources mResources;

    private MarketPlaceMetadata.MarketPlace mCurrentMarketplace = MarketPlaceMetadata.MarketPlace.DEFAULT;

    @Override
    public void create(Context context) {
        mStatePresentation = new ImageView(context, null, mStyleResourceId);
        mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
        mResources = context.getResources();
    }

    @Override
    @SuppressWarnings("deprecation")
    public void update(Context context) {
        ClickableState state = (this.getStateCount() > 0) ? getStates().valueAt(0) : null;
        MarketPlaceMetadata.MarketPlace marketPlace = (null != state)
                ? state.getMarketPlace() : MarketPlaceMetadata.MarketPlace.DEFAULT;
        if (marketPlace != mCurrentMarketplace) {
            mCurrentMarketplace = marketPlace;
            mStatePresentation.setImageDrawable(getDrawableForMarketPlace(context, mCurrentMarketplace));
        }
        super.update(context);
    }

    @Override
    @SuppressWarnings("deprecation")
    public final CharSequence getContentDescription() {
        int resourceId;

        // Only Spain and France have their own utterance; the default and Japan both use the
        // generic one.
        switch (mCurrentMarketplace) {
            case SPAIN:
                resourceId = R.string.f_prime_es_state_utterance;
                break;
            case FRANCE:
                resourceId = R.string.f_prime_fr_state_utterance;
                break;
            default:
                resourceId = R.string.f_prime_state_utterance;
                break;
        }

        return mResources.getString(resourceId);
    }

    /**
     * The icon is the drawable named by the marketplace's attribute inside this presenter's style.
     */
    private Drawable getDrawableForMarketPlace(Context context, MarketPlaceMetadata.MarketPlace marketPlace) {
        return getDrawableFromStyle(context, mStyleResourceId, marketPlace.getStyleAttribute());
    }
}
