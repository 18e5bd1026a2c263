/*
 * Presenter that shows states as a TextView built from its style, sets the text on update from a
 * fixed id-to-string table when the first held state has a label, and gives the text shown as its
 * content description.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.widget.TextView;

import com.amazon.videoads.app.R;

/**
 * Shows a state as a text: the label of the state for the states that have one (new, sample,
 * saved, count, published date), the text of the style otherwise.
 */
class TextStatePresenter extends AbstractViewStatePresenter<TextView, State> {

    @Override
    public void create(Context context) {
        mStatePresentation = new TextView(context, null, mStyleResourceId);
    }

    @Override
    public void update(Context context) {
        // Only the first held state is looked at.
        if (getStateCount() > 0) {
            final int label = getLabel(getStates().valueAt(0).getStateId());
            // A state without a label keeps the text set by the style or by a previous update.
            if (label != 0) {
                mStatePresentation.setText(label);
            }
        }
        super.update(context);
    }

    @Override
    public CharSequence getContentDescription() {
        return mStatePresentation.getText();
    }

    /**
     * @return the string resource of the state's label, or 0 if it has none
     */
    private static int getLabel(int stateId) {
        // An id not listed here yields 0, which update treats as no label.
        if (stateId == R.id.f_state_new) {
            return R.string.f_new_state_label;
        } else if (stateId == R.id.f_state_sample) {
            return R.string.f_sample_state_label;
        } else if (stateId == R.id.f_state_saved) {
            return R.string.f_saved_state_label;
        } else if (stateId == R.id.f_state_count) {
            return R.string.f_count_state_label;
        } else if (stateId == R.id.f_state_published_date) {
            return R.string.f_published_date_state_label;
        }
        return 0;
    }
}
