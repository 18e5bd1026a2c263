/*
 * Text presenter that, after building its TextView, applies the text appearance resolved from the
 * f_sashTextStyle theme attribute once setSashTextStyle has been called.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.TypedValue;

import com.amazon.videoads.app.R;

/**
 * Shows one of the sash states (new, sample, saved) as a label on a sash across the cover: the
 * presenter's style draws the sash, the sash text style the label.
 */
final class SashStatePresenter extends TextStatePresenter {

    /**
     * The theme attribute of the label's text appearance; 0 until setSashTextStyle runs, which
     * must be before create.
     */
    private int mSashTextStyle;

    @Override
    @SuppressWarnings("deprecation")
    public void create(Context context) {
        super.create(context);
        final TypedValue textStyle = new TypedValue();
        // If the theme lacks the attribute, resolveAttribute returns false and the style's own
        // text appearance stays.
        if (mSashTextStyle != 0 && context.getTheme().resolveAttribute(mSashTextStyle, textStyle, true)) {
            mStatePresentation.setTextAppearance(context, textStyle.resourceId);
        }
    }

    final void setSashTextStyle() {
        mSashTextStyle = R.attr.f_sashTextStyle;
    }
}
