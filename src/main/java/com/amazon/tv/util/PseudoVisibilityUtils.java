package com.amazon.tv.util;

import android.view.View;

import com.amazon.videoads.app.R;

/**
 * Utilities for using pseudo-visibility on views.
 */
public final class PseudoVisibilityUtils {
    /**
     * Autoboxing turns these into Boolean.TRUE and Boolean.FALSE.
     */
    private static final Boolean VIEW_VISIBLE = true;
    private static final Boolean VIEW_HIDDEN = false;

    /**
     * Determine whether the view is logically visible to its view hierarchy.
     *
     * @param view the view to test for view visibility.
     * @return true if the view is considered logically visible; false otherwise.  This
     * value has no relationship to the screen visibility property of the view.
     */
    public static boolean getViewIsVisible(View view) {
        if (view != null) {
            Object tagValue = view.getTag(R.id.pseudo_visibility_tag);
            if (tagValue == null) {
                // If tag is not set, then fall back to view visibility.
                return view.getVisibility() == View.VISIBLE;
            } else {
                // Compares by reference, so only a tag holding the same instance as VIEW_VISIBLE
                // counts as visible. A separately constructed true Boolean would not.
                return tagValue == VIEW_VISIBLE;
            }
        } else {
            return false;
        }
    }

    /**
     * Sets the view pseudo visibility to hidden.
     *
     * @param view - the View that will have its pseudo visibility changed to hidden.
     */
    public static void setViewIsHidden(View view) {
        if (view != null) {
            // Always stores the hidden marker, so getViewIsVisible then returns false for this
            // view regardless of its real visibility.
            view.setTag(R.id.pseudo_visibility_tag, VIEW_HIDDEN);

            // Force notification of pseudo visibility change.
            if (view instanceof Listener) {
                ((Listener) view).onPseudoVisibilityChanged();
            }
        }
    }

    public interface Listener {
        void onPseudoVisibilityChanged();
    }
}
