/*
 * A LinearLayout whose Checkable children form a one-of-many cycle: the group is clickable and
 * focusable while its children are made neither, and each click moves the checked mark to the next
 * visible, enabled Checkable child, wrapping around, then tells the listener the new index.
 * Accessibility info is merged from the children.
 */
package amazon.fluid.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * A row of toggles of which one is on. The group is the one control that takes focus and clicks:
 * a click turns the next toggle on (and the others off) and tells the listener. Its accessibility
 * description is made of its toggles' texts.
 */
public class ToggleGroup extends LinearLayout {

    private DownloadedToggle.OnToggleListener<? super ToggleGroup> mOnToggleListener;

    public ToggleGroup(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        setClickable(true);
        setFocusable(true);
    }

    /**
     * @param listener told each time another toggle is turned on
     */
    public void setOnToggleListener(final DownloadedToggle.OnToggleListener<? super ToggleGroup> listener) {
        mOnToggleListener = listener;
    }

    /**
     * Every add ends here. The group takes the clicks, so its toggles don't; the first toggle is
     * on until another is added on.
     */
    @Override
    public void addView(final View child, final int index, final ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setClickable(false);
        child.setFocusable(false);
        if (child instanceof Checkable) {
            // A child added checked takes the mark from any other; an unchecked one takes it only
            // when none is set, so the first Checkable added is on. No listener call here, since
            // the change isn't from a click.
            if (((Checkable) child).isChecked() || getCheckedIndex() < 0) {
                setChecked(indexOfChild(child), false);
            }
        }
    }

    /**
     * @return the index of the toggle that is on, or -1
     */
    private int getCheckedIndex() {
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof Checkable && ((Checkable) child).isChecked()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Turns the toggle at the index on and the others off.
     */
    private void setChecked(final int index, final boolean notify) {
        // Non-Checkable children are skipped, so the index is a child index, not a count of
        // toggles.
        for (int i = 0; i < getChildCount(); i++) {
            final View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(i == index);
            }
        }
        if (notify && mOnToggleListener != null) {
            mOnToggleListener.onToggle(this, index);
        }
    }

    /**
     * A click turns on the next shown, enabled toggle after the one that is on.
     */
    @Override
    public boolean performClick() {
        final int count = getChildCount();
        final int checked = getCheckedIndex();
        for (int i = 1; i <= count; i++) {
            // Example: with 3 children and child 2 on, i runs to indices 0, 1, then 2, wrapping
            // back to the one on. With none on (checked -1), i = 1 gives (-1 + 1 + 3) % 3 = 0, so
            // the search starts at the first child; with no children the loop doesn't run.
            final int index = (checked + i + count) % count;
            final View child = getChildAt(index);
            if (child instanceof Checkable && child.getVisibility() == VISIBLE && child.isEnabled()) {
                // If the only eligible toggle is the one already on, nothing changes and the
                // listener isn't told.
                if (index != checked) {
                    setChecked(index, true);
                }
                break;
            }
        }
        // The super call still runs the click listener and sound effect, whether or not a toggle
        // changed.
        return super.performClick();
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(final AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        AccessibilityDescriptionMerger.mergeIntoAccessibilityNodeInfo(info, this);
    }
}
