/*
 * Turns a badge state id into a configured presenter for a row. createPresenter chooses the
 * presenter class by the id, gives progress presenters their two styles, then calls
 * applyStyleAndAnchor. That method resolves the id to a presentation style attribute, reads size
 * and location from that style and attaches a centered anchor point. Ids it does not know are
 * passed to the superclass instead, and the cache policy is only forwarded to the superclass.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.amazon.videoads.app.R;

/**
 * A factory for view state presenters that are part of a BadgedRow.
 */
class RowPresenterFactory extends ViewPresenterFactory {

    private static final String LOG_TAG = RowPresenterFactory.class.getSimpleName();

    public RowPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
    }

    @Override
    protected final AbstractViewStatePresenter createPresenter(Context context, int stateId) {
        // An id matches at most one branch; presenter stays null for any other id, which is what
        // routes it to the superclass below.
        AbstractViewStatePresenter presenter = null;

        if (stateId == R.id.f_state_prime) {
            presenter = new MarketPlaceIconPresenter();

        } else if (stateId == R.id.f_state_hd ||
                   stateId == R.id.f_state_readable ||
                   stateId == R.id.f_state_audible ||
                   stateId == R.id.f_state_downloaded ||
                   stateId == R.id.f_state_selected) {

            presenter = new IconStatePresenter();

        } else if (stateId == R.id.f_state_count ||
                   stateId == R.id.f_state_content_progress ||
                   stateId == R.id.f_state_new ||
                   stateId == R.id.f_state_sample ||
                   stateId == R.id.f_state_saved ||
                   stateId == R.id.f_state_published_date) {

            presenter = new TextStatePresenter();

        } else if (stateId == R.id.f_state_cancel ||
                   stateId == R.id.f_state_play ||
                   stateId == R.id.f_state_alert ||
                   stateId == R.id.f_state_retry) {

            presenter = new ClickableIconStatePresenter();

        } else if (stateId == R.id.f_state_action_progress ||
                   stateId == R.id.f_state_ready_to_use) {

            presenter = new ProgressStatePresenter();
            // Progress presenters need their style attributes set here because they read them
            // lazily in update rather than through the presenter style.
            applyProgressStyles((ProgressStatePresenter) presenter);

        }

        if (presenter != null) {
            applyStyleAndAnchor(context, presenter, stateId);
        } else {
            presenter = super.createPresenter(context, stateId);
        }
        return presenter;
    }

    @Override
    protected final void applyStyleAndAnchor(Context context, AbstractViewStatePresenter presenter, int stateId) {
        // Several ids share a style: new, sample and saved use the sash style, and action progress
        // and ready-to-use both use the progress style. An id with no branch keeps 0.
        int style = 0;

        if (stateId == R.id.f_state_downloaded) {
            style = R.attr.f_downloadedPresentationStyle;

        } else if (stateId == R.id.f_state_alert) {
            style = R.attr.f_alertPresentationStyle;
        } else if (stateId == R.id.f_state_retry) {
            style = R.attr.f_retryPresentationStyle;
        } else if (stateId == R.id.f_state_cancel) {
            style = R.attr.f_cancelPresentationStyle;

        } else if (stateId == R.id.f_state_count) {
            style = R.attr.f_countPresentationStyle;

        } else if (stateId == R.id.f_state_action_progress ||
                   stateId == R.id.f_state_ready_to_use) {

            style = R.attr.f_progressPresentationStyle;

        } else if (stateId == R.id.f_state_selected) {
            style = R.attr.f_selectedPresentationStyle;

        } else if (stateId == R.id.f_state_new ||
                   stateId == R.id.f_state_sample ||
                   stateId == R.id.f_state_saved) {

            style = R.attr.f_sashPresentationStyle;

        } else if (stateId == R.id.f_state_hd) {
            style = R.attr.f_hdPresentationStyle;

        } else if (stateId == R.id.f_state_prime) {
            style = R.attr.f_primePresentationStyle;

        } else if (stateId == R.id.f_state_play) {
            style = R.attr.f_playPresentationStyle;

        } else if (stateId == R.id.f_state_readable) {
            style = R.attr.f_readablePresentationStyle;

        } else if (stateId == R.id.f_state_audible) {
            style = R.attr.f_audiblePresentationStyle;

        } else if (stateId == R.id.f_state_content_progress) {
            style = R.attr.f_contentProgressPresentationStyle;

        } else if (stateId == R.id.f_state_published_date) {
            style = R.attr.f_publishedDatePresentationStyle;

        }

        // The style is stored even when it is 0, but then no anchor point is set and a warning is
        // logged.
        presenter.setStyleResourceId(style);

        if (style == 0) {
            Log.w(LOG_TAG, "Style was not found for stateid: " + stateId);
        } else {

            // The style value is a theme attribute passed as the default style attribute, so the
            // current theme decides which concrete style supplies the values.
            TypedArray presentationStyle = context.obtainStyledAttributes(null,
                amazon.fluid.R.styleable.f_BadgedRowPresentation,
                style,
                0);

            // Width and height fall back to WRAP_CONTENT when the style leaves them out.
            int width =
                presentationStyle.getLayoutDimension(0, LinearLayout.LayoutParams.WRAP_CONTENT);

            int height =
                presentationStyle.getLayoutDimension(1, LinearLayout.LayoutParams.WRAP_CONTENT);

            int location =
                presentationStyle.getInt(6, 0);

            // The integer read from the style is used as an ordinal: 0, the default, gives the
            // first StateLocation, and a value at or beyond the number of constants throws
            // ArrayIndexOutOfBoundsException.
            RowStateContainer.StateLocation stateLocation =
                RowStateContainer.StateLocation.values()[location];

            // The typed array is recycled only after all three values are read, since it must not
            // be used once it has been returned.
            presentationStyle.recycle();

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
            layoutParams.gravity = Gravity.CENTER;

            RowStateContainer.RowAnchorPoint anchorPoint =
                new RowStateContainer.RowAnchorPoint(stateLocation, layoutParams);

            presenter.setAnchorPoint(anchorPoint);
        }
    }

    @Override
    protected final void applyProgressStyles(ProgressStatePresenter presenter) {
        presenter.setActionProgressStyle();
        presenter.setReadyToUseStyle();
    }
}
