/*
 * Checks that MiniDetailsManager, listening on a carousel's adapter, fades in the mini details
 * view for the selected item and fades out the view for the item it leaves. The test builds a
 * MiniDetailsContainer with one view per position and places it above a CarouselView1D. It then
 * gives the carousel focus and drives it with frames(), which draws and then advances the main
 * looper in 16 ms steps. Alphas and visibilities are read twice: once with item 0 selected and
 * again after a right key press.
 */
package com.amazon.tv.carousel.minidetails;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.carousel.adapter.CarouselAdapter1D;
import com.amazon.tv.carousel.view.CarouselItemView;
import com.amazon.tv.carousel.view.CarouselView1D;
import com.amazon.tv.view.SimpleMiniDetailsView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MiniDetailsManagerTest {

    /** A carousel item with mini details. */
    static final class Video implements MiniDetailsItem<SimpleMiniDetailsView> {
    }

    /** Draws the carousel as the display would, one frame each 16 ms. */
    private static void frames(final View carousel, final int count) {
        // The carousel must already be laid out, because a zero width or height makes createBitmap
        // throw.
        final Canvas canvas = new Canvas(Bitmap.createBitmap(carousel.getWidth(), carousel.getHeight(), Bitmap.Config.ARGB_8888));
        for (int i = 0; i < count; i++) {
            // Each frame draws first and then advances the looper, so work a draw starts gets 16
            // ms to run before the next draw.
            carousel.draw(canvas);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
    }

    @Test
    public void detailsFadeInForTheSelectedItemAndOutForThePreviousOne() {
        final ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        final Activity activity = controller.get();
        // The launcher library is set up before any carousel view is built.
        LauncherLibrary.init(activity.getApplicationContext());

        // One mini details view per carousel position, hidden until its item is selected.
        final MiniDetailsContainer details = new MiniDetailsContainer(activity, 2);
        for (int i = 0; i < 2; i++) {
            final SimpleMiniDetailsView view = new SimpleMiniDetailsView(activity);
            view.setText("Details of video " + i);
            details.addView(view);
            // Both views start at alpha 0, so a visible one can only have been faded in.
            details.setViewAlpha(i, 0f);
        }
        final Video[] videos = {new Video(), new Video()};
        // Equal selected and unselected scales leave no scale animation to wait for.
        final CarouselView1D carousel = new CarouselView1D(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.amazon.tv.uilibrary.R.attr.selectedItemScale, "1")
                .addAttribute(com.amazon.tv.uilibrary.R.attr.unselectedItemScale, "1").build());
        carousel.setAdapter(new CarouselAdapter1D<CarouselItemView>() {
            @Override
            public int getCount() {
                return videos.length;
            }

            @Override
            public Object getItem(final int position) {
                return videos[position];
            }

            @Override
            public long getItemId(final int position) {
                return position;
            }

            @Override
            public View getView(final int position, final View convertView, final ViewGroup parent) {
                final CarouselItemView item = new CarouselItemView(activity);
                item.setLayoutParams(new ViewGroup.LayoutParams(200, 100));
                return item;
            }
        });
        // Registered on the adapter, the manager is the only link between the carousel's selection
        // and the details views.
        carousel.getAdapter().addListener(new MiniDetailsManager<SimpleMiniDetailsView>(details));

        final LinearLayout screen = new LinearLayout(activity);
        screen.setOrientation(LinearLayout.VERTICAL);
        screen.addView(details, new LinearLayout.LayoutParams(800, 200));
        // 200 px of details sit above a 120 px carousel, and the carousel needs a size for
        // frames() to draw it.
        screen.addView(carousel, new LinearLayout.LayoutParams(800, 120));
        activity.setContentView(screen);
        // Focusable must be set before requestFocus(), which does nothing on a view that cannot
        // take focus.
        carousel.setFocusable(true);
        carousel.onShow();
        carousel.requestFocus();
        carousel.onEnter();
        controller.windowFocusChanged(true);
        // The focused carousel, its item 0 selected, drawn for half a second.
        carousel.requestUpdate();
        // 30 frames of 16 ms make 480 ms, which is long enough for the fade in.
        frames(carousel, 30);

        assertEquals(1f, details.getView(0).getAlpha(), 0f);
        assertEquals(View.VISIBLE, details.getView(0).getVisibility());
        // View 1 stays at its starting alpha while item 0 is selected.
        assertEquals(0f, details.getView(1).getAlpha(), 0f);

        // The remote's right key moves the selection to item 1.
        carousel.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Key down and key up are both sent, as a full press of the remote would send them.
        carousel.onKeyUp(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        // 60 frames make 960 ms, which covers the move to item 1 and both fades.
        frames(carousel, 60);
        assertEquals(1, carousel.getSelectedItemPosition());

        assertEquals(0f, details.getView(0).getAlpha(), 0f);
        // The faded-out view is also made invisible, not just left transparent.
        assertEquals(View.INVISIBLE, details.getView(0).getVisibility());
        assertEquals(1f, details.getView(1).getAlpha(), 0f);
        assertEquals(View.VISIBLE, details.getView(1).getVisibility());
    }
}
