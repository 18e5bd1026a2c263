/*
 * Two-button toggle group whose children are fixed at construction: an "all" button at index 0 and
 * a "downloaded" button at index 1, each inflated from its own layout. Every add and remove
 * overload this class overrides throws, so callers cannot change that set. This keeps the indices
 * aligned with the checkedIndex reported to OnToggleListener. Accessibility events and nodes
 * report this class's name.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.ToggleButton;

import com.amazon.videoads.app.R;

/**
 * This widget is used to toggle between all and downloaded content.
 */
public class DownloadedToggle extends ToggleGroup {

    /**
     * The layout roots must be ToggleButtons, or the casts in the constructor fail.
     */
    private ToggleButton mAllButton;
    private ToggleButton mDownloadedButton;

    public DownloadedToggle(final Context context) {
        this(context, null);
    }

    public DownloadedToggle(final Context context, final AttributeSet attrs) {
        this(context, attrs, R.attr.f_downloadedToggleStyle);
    }

    public DownloadedToggle(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        new AccessibilityDescriptionMerger();

        // Initialize toggle buttons
        final LayoutInflater inflater = LayoutInflater.from(getContext());
        // attachToRoot is false, so the inflater uses this view only for layout params. Attaching
        // here would go through the overridden addView and throw.
        mAllButton = (ToggleButton) inflater.inflate(R.layout.f_downloaded_toggle_all, this, false);
        mDownloadedButton = (ToggleButton) inflater.inflate(R.layout.f_downloaded_toggle_downloaded, this, false);

        // Add both buttons to the view.
        super.addView(mAllButton, 0, mAllButton.getLayoutParams());
        // super.addView bypasses this class's throwing overrides; the explicit indices 0 and 1 fix
        // the order that checkedIndex relies on.
        super.addView(mDownloadedButton, 1, mDownloadedButton.getLayoutParams());
    }

    @Override
    public void addView(final View child) {
        // Adding is refused, so the children stay exactly the two buttons.
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void addView(final View child, final int width, final int height) {
        throw new UnsupportedOperationException("DownloadedToggle does not support adding views.");
    }

    @Override
    public void removeAllViews() {
        // Removal is refused as well; losing either button would break the 0/1 index mapping.
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeAllViewsInLayout() {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeView(final View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewAt(final int index) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewInLayout(final View view) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViews(final int start, final int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void removeViewsInLayout(final int start, final int count) {
        throw new UnsupportedOperationException("DownloadedToggle does not support removing views.");
    }

    @Override
    public void onInitializeAccessibilityEvent(final AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reporting DownloadedToggle's name instead of the superclass's lets accessibility
        // services identify this widget type.
        event.setClassName(DownloadedToggle.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(DownloadedToggle.class.getName());
    }

    /**
     * Listener interface to be notified when the toggle is toggled.
     *
     * @param <ViewType> The object related to the Listener.
     */
    public static interface OnToggleListener<ViewType extends Object> {

        /**
         * Called when another toggle is turned on.
         *
         * @param toggle the toggle widget
         * @param checkedIndex the index of the toggle that is on now: 0 all, 1 downloaded
         */
        void onToggle(ViewType toggle, int checkedIndex);
    }
}
