package com.amazon.videoads.android.util;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utilities for working with {@link View}
 */
public class ViewUtils {

    private static final Logger log = LoggerFactory.getLogger(ViewUtils.class);

    /**
     * Finds a view by its Android resource identifier name.
     * @param rootView The view inside of which the specified view should be found
     * @param androidResourceIdentifier the Android resource identifier for the desired view.
     * (i.e. "dialog_button_close"
     * @param clazz the class the found view is cast to
     * @return The view found by searching {@code rootView} for the specified resource ID; null
     * if the view cannot be found.
     */
    public static <T extends View> T findViewById(
            final View rootView,
            final String androidResourceIdentifier,
            final Class<T> clazz) {
        // Get the number id for the specified resource id
        int id = getAndroidResourceNumericId(rootView, androidResourceIdentifier);

        // If the name is unknown the id here is 0, and the lookup proceeds with it.
        return findViewById(rootView, id, clazz);
    }

    /**
     * Finds a view by its numeric resource ID.
     * @param rootView The view inside of which the specified view should be found
     * @param numericResourceId the numeric resource identifier for the desired view. (i.e. 0x7f03000a)
     * @param clazz the class the found view is cast to
     * @return The view found by searching {@code rootView} for the specified resource ID; null
     * if the view cannot be found.
     */
    public static <T extends View> T findViewById(
            final View rootView,
            final int numericResourceId,
            final Class<T> clazz) {

        // Variable to hold the return value
        T viewToReturn = null;

        // Now that we have the Android Numeric ID, search the root view
        final View nextView = rootView.findViewById(numericResourceId);
        if (nextView == null) {
            log.debug("Unable to find view for numeric id {} in {}.", numericResourceId, rootView);
        } else {
            log.trace("Found view for numeric id {} in {}.", numericResourceId, rootView);
            // Throws ClassCastException if the found view is not a clazz instance; only a missing
            // view yields null.
            viewToReturn = clazz.cast(nextView);
        }

        return viewToReturn;
    }

    /**
     * Converts the Android Resource identifier (human-readable) string to a numeric id (integer).
     * @param rootView The view whose resources are used for the lookup
     * @param androidResourceIdentifier the Android resource identifier for the desired view.
     * (i.e. "dialog_button_close"
     * @return The numeric value for the resource id, or 0 if it cannot be found
     */
    public static int getAndroidResourceNumericId(
            final View rootView,
            final String androidResourceIdentifier) {

        // First, get the Android Numeric ID for the specified android resource id
        final Resources resources = rootView.getResources();
        // The "android" package restricts the lookup to framework ids such as android.R.id names,
        // not ids defined by the app.
        final int id = resources.getIdentifier(
                androidResourceIdentifier,
                "id",
                "android");
        // 0 is the value getIdentifier returns when no such resource exists.
        if(id == 0) {
            log.debug("Unable to find numeric id for {} in {}.", androidResourceIdentifier, rootView);
        }
        log.trace("Found {} for {} in {}.", id, androidResourceIdentifier, rootView);

        return id;
    }

    /**
     * Removes this view from its parent view if it has a parent view.
     * @param view The View to remove from its parent, if it has a parent.
     */
    public static void removeViewFromParent(final View view) {
        // The parent must be a ViewGroup or null; any other ViewParent fails this cast.
        final ViewGroup parent = ((ViewGroup) view.getParent());

        if (parent != null) {
            parent.removeView(view);
        }
    }

    /**
     * Sets the visibility of a view to one of:
     * {@link View#GONE},
     * {@link View#INVISIBLE}, or
     * {@link View#VISIBLE}.
     * @param view The View on which to set the visibility.
     * @param visibility One of {@link View#GONE}, {@link View#INVISIBLE}, or {@link View#VISIBLE}
     */
    public static void setVisibility(final View view, final int visibility) {
        // A null view is only logged, unlike the other helpers here, which require a non-null
        // view.
        if (view == null) {
            log.warn("{} is null, unable to set visibility.", view);
        } else {
            view.setVisibility(visibility);
        }
    }

    /**
     * Given a view, wraps it in a FrameLayout and returns the wrapper.
     * @param view The view to wrap.
     * @return The wrapper FrameLayout.
     */
    public static FrameLayout wrapInFrameLayout(final View view) {
        // The view must not already have a parent, since addView rejects a child that has one; the
        // wrapper itself starts without a parent.
        final FrameLayout wrappedView = new FrameLayout(view.getContext());
        wrappedView.addView(view);
        return wrappedView;
    }

    /**
     * Moves the view to view group {@code parent}, unless it is already there or {@code parent} is null.
     * @param v The view to move.
     * @param parent The new parent container.
     */
    public static void moveViewToContainer(final View v, final ViewGroup parent) {
        // Skipped when already a child of parent, so its position there is kept; a null v is not
        // allowed.
        if (v.getParent() != parent && parent != null) {
            // Detaching first is required because addView refuses a view that still has a parent.
            removeViewFromParent(v);
            parent.addView(v);
        }
    }
}
