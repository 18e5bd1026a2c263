/*
 * Base for presenter factories whose presenters are views. The cache policy goes to the parent
 * factory, states without a presenter are logged and get null, and subclasses supply the styles
 * and anchors to apply.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.Log;

/**
 * A presenter factory for presenters that show their states through views: its subclasses pick
 * the presenter for each state and give it its style and anchor point.
 */
abstract class ViewPresenterFactory extends AbstractStatePresenterFactory {

    private static final String LOG_TAG = ViewPresenterFactory.class.getSimpleName();

    ViewPresenterFactory(PresenterCachePolicy cachePolicy) {
        super(cachePolicy);
    }

    /**
     * Called for the states a subclass has no presenter for: such a state is not shown.
     *
     * @return null
     */
    @Override
    protected AbstractViewStatePresenter createPresenter(Context context, int stateId) {
        // Logged as a warning and not thrown, so the caller gets null instead of a failure.
        Log.w(LOG_TAG, "No presenter for stateid: " + stateId);
        return null;
    }

    /**
     * Sets the styles of the two progress states on a progress presenter.
     */
    protected abstract void applyProgressStyles(ProgressStatePresenter presenter);

    /**
     * Sets the presenter's style and anchor point for the given state.
     */
    protected abstract void applyStyleAndAnchor(Context context, AbstractViewStatePresenter presenter, int stateId);
}
