/*
 * Checks that a focused CarouselView1D marks the item at its selection as selected with no
 * dimming, and dims the other items. A three-item adapter builds SimpleTextItemView items by hand.
 * The carousel is focused and shown, then setSelection(2) and an idle main looper settle the
 * selection before the views are read.
 */
package com.amazon.tv.carousel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;
import com.amazon.videoads.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarouselItemViewTest {

    @Test
    public void aFocusedCarouselSelectsItsItemAndDimsTheOthers() {
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = controller.get();
        // The launcher library is set up before the carousel is built.
        LauncherLibrary.init(activity.getApplicationContext());
        final String[] titles = {"One", "Two", "Three"};
        // Equal scales, so an item is either selected or not, without a scale animation between.
        final CarouselView1D carousel = new CarouselView1D(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.amazon.tv.uilibrary.R.attr.selectedItemScale, "1")
                .addAttribute(com.amazon.tv.uilibrary.R.attr.unselectedItemScale, "1").build());
        carousel.setAdapter(new CarouselAdapter1D<SimpleTextItemView>() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public Object getItem(final int position) {
                return titles[position];
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                // What inflating an item layout does: the item view with its text child.
                final SimpleTextItemView item = new SimpleTextItemView(activity, null);
                final TextView text = new TextView(activity);
                text.setId(R.id.simple_text);
                text.setText(titles[position]);
                item.addView(text);
                // onFinishInflate() runs only after the text child is added, matching inflation,
                // which calls it once the children exist.
                item.onFinishInflate();
                // Fixed 200 by 100 items, so all three fit across the 800 px carousel.
                item.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
                return item;
            }
        });
        activity.setContentView(carousel, new ViewGroup.LayoutParams(800, 120));
        // Focusable must be set before requestFocus(), which does nothing on a view that cannot
        // take focus.
        carousel.setFocusable(true);
        carousel.onShow();
        carousel.requestFocus();
        carousel.onEnter();
        // Giving the activity's window focus puts the carousel in a focused window.
        controller.windowFocusChanged(true);

        carousel.setSelection(2);
        // Idling runs the selection change and its layout before any view is read.
        shadowOf(Looper.getMainLooper()).idle();

        final SimpleTextItemView selected = (SimpleTextItemView) carousel.getSelectedView();
        // getChildView(1) serves as an unselected item to compare against the selected one.
        final SimpleTextItemView before = (SimpleTextItemView) carousel.getChildView(1);
        assertEquals("Three", ((TextView) selected.findViewById(R.id.simple_text)).getText().toString());
        assertTrue(selected.isSelected());
        // The selected item has no dimming at all.
        assertEquals(0f, selected.getDimmedAmount(), 0f);
        assertFalse(before.isSelected());
        // Unselected items of a focused carousel dim by the filter's maximum, half.
        assertEquals(0.5f, before.getDimmedAmount(), 0f);
    }
}
