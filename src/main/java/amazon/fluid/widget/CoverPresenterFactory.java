/*
 * Builds and styles the state presenters that a cover state container shows, keyed by state id.
 * createPresenter picks a presenter class for the id and sets up any sub-styles it needs, then
 * hands it to applyStyleAndAnchor. That method finds the matching theme style attribute and
 * derives the presenter's anchor layout params from it. The constructor registers groups of state
 * ids with the caching policy before any presenter is built.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;

import com.amazon.videoads.app.R;

/**
 * Presenter factory that is used by the CoverStateContainer.
 */
class CoverPresenterFactory extends ViewPresenterFactory {

    /**
     * Tag for the warning logged when a presenter id has no style mapping.
     */
    private static final String LOG_TAG = CoverPresenterFactory.class.getSimpleName();

    /**
     * Constructs a new instance of this state presenter.
     *
     * @param cachingPolicy caching policy used for storing presenters.
     */
    public CoverPresenterFactory(PresenterCachePolicy cachingPolicy) {
        super(cachingPolicy);

        // Single slot states can be replaced in cache by other states.
        cachingPolicy.addAssociation(
                R.id.f_state_sample,
                R.id.f_state_saved,
                R.id.f_state_new);
        // The two groups match createPresenter, where sample/saved/new are all served by a
        // SashStatePresenter and readable/audible/content progress by an ImmersionStatePresenter.
        cachingPolicy.addAssociation(
                R.id.f_state_readable,
                R.id.f_state_audible,
                R.id.f_state_content_progress);
    }

    /**
     * Returns a new, styled presenter for a state id, or null when the id matches no branch. For
     * example, f_state_play yields a ClickableIconStatePresenter styled by
     * f_playPresentationStyle. An unknown id returns null without styling or logging.
     */
    @Override
    protected final AbstractViewStatePresenter createPresenter(Context context, int presenterId) {

        // Pick the presenter to use.
        AbstractViewStatePresenter presentation = null;

        if (presenterId == R.id.f_state_prime) {
            presentation = new MarketPlaceIconPresenter();
        } else if ((presenterId == R.id.f_state_hd)
                || (presenterId == R.id.f_state_selected)
                || (presenterId == R.id.f_state_downloaded)) {
            presentation = new IconStatePresenter();
        } else if ((presenterId == R.id.f_state_sample)
                || (presenterId == R.id.f_state_saved)
                || (presenterId == R.id.f_state_new)) {
            // Sash presenters need their text style set; the three ids share one presenter type
            // here and one style attribute in applyStyleAndAnchor.
            SashStatePresenter sashPresenter = new SashStatePresenter();
            sashPresenter.setSashTextStyle();
            presentation = sashPresenter;
        } else if ((presenterId == R.id.f_state_readable)
                || (presenterId == R.id.f_state_audible)
                || (presenterId == R.id.f_state_content_progress)) {
            // One immersion presenter type serves readable, audible and content progress, so all
            // three sub-style attributes are set whichever id asked for it.
            ImmersionStatePresenter immersionStatePresenter = new ImmersionStatePresenter();
            immersionStatePresenter.setAudibleStyleAttr();
            immersionStatePresenter.setReadableStyleAttr();
            immersionStatePresenter.setContentProgressStyleAttr();
            presentation = immersionStatePresenter;
        } else if ((presenterId == R.id.f_state_cancel)
                || (presenterId == R.id.f_state_play)
                || (presenterId == R.id.f_state_alert)
                || (presenterId == R.id.f_state_retry)) {
            presentation = new ClickableIconStatePresenter();
        } else if ((presenterId == R.id.f_state_count)
                || (presenterId == R.id.f_state_published_date)) {
            presentation = new TextStatePresenter();
        } else if ((presenterId == R.id.f_state_action_progress)
                || (presenterId == R.id.f_state_ready_to_use)) {
            ProgressStatePresenter progressPresentation = new ProgressStatePresenter();
            // Progress sub-styles come through the applyProgressStyles override, which sets both
            // the action progress and the ready-to-use styles.
            applyProgressStyles(progressPresentation);
            presentation = progressPresentation;
        }
        // Only non-null presenters are styled. Every id that gets a presenter above also has a
        // branch in applyStyleAndAnchor, so the warning there is not reached through this path.
        if (presentation != null) {
            applyStyleAndAnchor(context, presentation, presenterId);
        }
        return presentation;
    }

    @Override
    protected final void applyProgressStyles(ProgressStatePresenter progressPresentation) {
        progressPresentation.setActionProgressStyle();
        progressPresentation.setReadyToUseStyle();
    }

    @Override
    protected final void applyStyleAndAnchor(Context context, AbstractViewStatePresenter presentation, int presenterId) {
        // Zero marks "no mapping"; generated attribute ids are never zero, so the value doubles as
        // the not-found marker.
        int styleResId = 0;

        // Set the proper style resource id.
        if (presenterId == R.id.f_state_hd) {
            styleResId = R.attr.f_hdPresentationStyle;
        } else if (presenterId == R.id.f_state_prime) {
            styleResId = R.attr.f_primePresentationStyle;
        } else if (presenterId == R.id.f_state_selected) {
            styleResId = R.attr.f_selectedPresentationStyle;
        } else if ((presenterId == R.id.f_state_sample)
                || (presenterId == R.id.f_state_saved)
                || (presenterId == R.id.f_state_new)) {
            styleResId = R.attr.f_sashPresentationStyle;
        } else if ((presenterId == R.id.f_state_content_progress)
                || (presenterId == R.id.f_state_readable)
                || (presenterId == R.id.f_state_audible)) {
            // The immersion ids share one style, matching the single presenter type that serves
            // them.
            styleResId = R.attr.f_immersionPresentationStyle;
        } else if (presenterId == R.id.f_state_cancel) {
            styleResId = R.attr.f_cancelPresentationStyle;
        } else if (presenterId == R.id.f_state_play) {
            styleResId = R.attr.f_playPresentationStyle;
        } else if (presenterId == R.id.f_state_alert) {
            styleResId = R.attr.f_alertPresentationStyle;
        } else if (presenterId == R.id.f_state_retry) {
            styleResId = R.attr.f_retryPresentationStyle;
        } else if (presenterId == R.id.f_state_count) {
            styleResId = R.attr.f_countPresentationStyle;
        } else if ((presenterId == R.id.f_state_action_progress)
                || (presenterId == R.id.f_state_ready_to_use)) {
            styleResId = R.attr.f_progressPresentationStyle;
        } else if (presenterId == R.id.f_state_downloaded) {
            styleResId = R.attr.f_downloadedPresentationStyle;
        } else if (presenterId == R.id.f_state_published_date) {
            styleResId = R.attr.f_publishedDatePresentationStyle;
        }

        // Warn if no style was found, otherwise apply the style and anchor.
        if (styleResId == 0) {
            // On a miss, neither a style nor an anchor point is set on the presenter.
            Log.w(LOG_TAG, "Style was not found for stateid: " + presenterId);
        } else {
            // The value stored is a theme attribute id; ClickableIconStatePresenter, for one,
            // passes it to its ImageView constructor as the default style attribute.
            presentation.setStyleResourceId(styleResId);
            // Anchor params are built from the same attribute, so both placement and look come
            // from one theme entry.
            AnchorLayout.LayoutParams params = new AnchorLayout.LayoutParams(context, styleResId);
            presentation.setAnchorPoint(params);
        }
    }
}
