/*
 * Presenter whose presentation is an ImageView built with the presenter's style resource as
 * default style; it overrides only create.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.widget.ImageView;

/**
 * Shows its states as the icon of its style.
 */
final class IconStatePresenter extends AbstractViewStatePresenter<ImageView, State> {

    @Override
    public void create(Context context) {
        // The style gives the icon (android:src) and its size.
        mStatePresentation = new ImageView(context, null, mStyleResourceId);
    }
}
