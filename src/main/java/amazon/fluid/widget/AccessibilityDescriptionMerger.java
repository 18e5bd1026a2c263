package amazon.fluid.widget;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.TextView;

/**
 * Merge contents of a ViewGroup into a AccessibilityNodeInfo ContentDescription field.
 */
final class AccessibilityDescriptionMerger {

    /**
     * Constructor for utility class with static methods.
     */
    AccessibilityDescriptionMerger() {
    }

    /**
     * Appends text content of views inside the given ViewGroup into AccessibilityNodeInfo content
     * description field.
     * This method will append :
     * <ul>
     *     <li>content description field if set</li>
     *     <li>text content of {@code TextView} instances</li>
     * </ul>
     * of visible, non-clickable {@code View} instances (where clickable means they handle their
     * own accessibility nodes).
     *
     * @param target Target {@code AccessibilityNodeInfo}.
     * @param viewsForContentDescription Children {@code ViewGroup} whose content will be merged
     *                         into the {@code target} content description.
     */
    public static void mergeIntoAccessibilityNodeInfo(
            final AccessibilityNodeInfo target,
            final ViewGroup... viewsForContentDescription) {

        // An existing description is kept as the prefix, and child content is appended after it.
        final CharSequence existingContentDescription = target.getContentDescription();

        // Initialize content description field in the AccessibilityNodeInfo
        final StringBuilder builder;
        if (existingContentDescription == null) {
            builder = new StringBuilder();
        } else {
            builder = new StringBuilder(existingContentDescription);
        }

        // For each parent view we were asked to process
        for (ViewGroup parentView : viewsForContentDescription) {
            // Each ViewGroup passed in must be non-null. Only its direct children are read; nested
            // groups are not descended.
            final int childCount = parentView.getChildCount();

            // For each child view of the current parent view
            for (int childIndex = 0; childIndex < childCount; childIndex++) {
                final View childView = parentView.getChildAt(childIndex);

                // Only include contents of non-clickable views.
                // Clickable views (and their children) have their own AccessibilityNodeInfo
                // instance.
                if (!childView.isClickable()) {

                    // Initialize merged content as child content description field.
                    // We then override the default by text content of TextView instances.
                    CharSequence childContentDescription = null;

                    // If the child view is a 'real' view
                    if (childView != null) {

                        // Only process visible views
                        if (childView.getVisibility() == View.VISIBLE) {

                            // Load content description field.
                            childContentDescription = childView.getContentDescription();

                            // Use text content if empty.
                            // TODO: find a way to deal with composite widgets
                            if (TextUtils.isEmpty(childContentDescription) && (childView instanceof TextView)) {
                                // Text is used only when the description is empty, so a TextView's
                                // own description takes priority.
                                childContentDescription = ((TextView) childView).getText();
                            }

                        }
                    }

                    // Only append content if not null or empty
                    if (!TextUtils.isEmpty(childContentDescription)) {
                        // Every part is prefixed with ", ". Existing "Cover" plus children "Title"
                        // and "3" gives "Cover, Title, 3". With no existing description the result
                        // is ", Title, 3".
                        builder.append(", ").append(childContentDescription);
                    }
                }
            }
        }

        // Update AccessibilityNodeInfo object
        target.setContentDescription(builder.toString());
    }
}
