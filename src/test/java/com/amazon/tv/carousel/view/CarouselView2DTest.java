/*
 * Checks that CarouselView2D passes onShow, loadImages and onHide on to the nested carousel inside
 * each row and skips rows that have none. A row's nested carousel is the child with the
 * R.id.paging_carousel_id id. RowCarousel counts its loadImages calls, so the test can see that
 * each nested carousel is reached exactly once. The test also checks that the 2D carousel does not
 * consume the centre key.
 */
package com.amazon.tv.carousel.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.carousel.adapter.CarouselAdapter;
import com.amazon.videoads.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselView2DTest {

    /** A row's nested carousel that counts the image loads it is asked for. */
    static final class RowCarousel extends CarouselView1D {
        /**
         * Number of loadImages calls, counted after the base class has run.
         */
        int loads;

        RowCarousel(final Context context) {
            // A null attribute set gives the nested carousel its default attributes.
            super(context, null);
        }

        @Override
        public void loadImages() {
            super.loadImages();
            loads++;
        }
    }

    @Test
    public void loadShowAndHideReachEachRowsNestedCarousel() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherLibrary.init(activity.getApplicationContext());
        final CarouselView2D carousel = new CarouselView2D(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.amazon.tv.uilibrary.R.attr.orientation, "vertical").build());
        // Filled by getView as rows are built; entry 1 stays null because row 1 has no nested
        // carousel.
        final RowCarousel[] rows = new RowCarousel[3];
        // Rows 0 and 2 hold a nested carousel; row 1 is a plain view, which is skipped.
        carousel.setAdapter(new CarouselAdapter() {
            @Override
            public int getCount() {
                return rows.length;
            }

            @Override
            public Object getItem(final int position) {
                return position;
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final FrameLayout row = new FrameLayout(activity);
                row.setLayoutParams(new ViewGroup.LayoutParams(800, 100));
                if (position != 1) {
                    rows[position] = new RowCarousel(activity);
                    // This id is what marks the view as a row's nested carousel.
                    rows[position].setId(R.id.paging_carousel_id);
                    row.addView(rows[position], new FrameLayout.LayoutParams(800, 100));
                }
                return row;
            }
        });
        activity.setContentView(carousel, new ViewGroup.LayoutParams(800, 600));
        // Idling lays out the 800 by 600 carousel, which is tall enough for all three 100 px rows.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, carousel.getChildCount());

        carousel.onShow();
        carousel.loadImages();
        // isShown() is true only when the view and all of its ancestors are visible and attached
        // to a window.
        assertTrue(rows[0].isShown() && rows[2].isShown());
        // Each nested carousel got exactly one load, so neither was reached twice.
        assertEquals(1, rows[0].loads);
        assertEquals(1, rows[2].loads);

        carousel.onHide();
        // onHide() hides both nested carousels.
        assertFalse(rows[0].isShown() || rows[2].isShown());
        // The 2D carousel leaves select keys to its rows.
        assertFalse(carousel.onKeyDown(KeyEvent.KEYCODE_DPAD_CENTER, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)));
    }
}
