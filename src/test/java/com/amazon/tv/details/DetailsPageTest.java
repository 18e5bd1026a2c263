/*
 * Checks two details page views. DetailsMenuListFragment lists the tabs added to its
 * DetailsTabAdapter as styled GradientTextView rows. ItemZeroDialog starts an alpha fade on its
 * background dimmer. setUp() builds an activity and initialises the launcher library before each
 * test.
 */
package com.amazon.tv.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.amazon.tv.LauncherLibrary;
import com.amazon.tv.view.GradientTextView;
import com.amazon.videoads.app.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DetailsPageTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LauncherLibrary.init(activity.getApplicationContext());
    }

    @Test
    public void theMenuListsTheTabsItIsGiven() {
        final FrameLayout root = new FrameLayout(activity);
        // The fragment transaction needs a container id, so one is generated.
        root.setId(View.generateViewId());
        activity.setContentView(root);
        final DetailsMenuListFragment menu = new DetailsMenuListFragment();
        // commitNow() attaches the fragment at once, so its list adapter and list view exist
        // straight away.
        activity.getFragmentManager().beginTransaction().add(root.getId(), menu).commitNow();

        final DetailsTabAdapter tabs = (DetailsTabAdapter) menu.getListAdapter();
        tabs.add(new Tab("Overview"));
        tabs.add(new Tab("Related"));
        // Idling lets the list view lay out one row per tab.
        shadowOf(Looper.getMainLooper()).idle();

        final ListView list = menu.getListView();
        assertEquals(2, list.getChildCount());
        final GradientTextView first = (GradientTextView) list.getChildAt(0);
        final GradientTextView second = (GradientTextView) list.getChildAt(1);
        assertEquals("Overview", first.getText().toString());
        assertEquals("Related", second.getText().toString());
        // Styled as the menu's tabs: a vertical gradient in the menu's disabled colours.
        assertEquals(GradientTextView.GRADIENT_VERTICAL, first.getGradientStyle());
        // The second tab is disabled, and its text takes the colour the colour list gives for an
        // empty state set.
        assertFalse(second.isEnabled());
        assertEquals(activity.getColorStateList(R.color.details_page_menu_top_colors)
                .getColorForState(new int[0], 0), second.getCurrentTextColor());
    }

    @Test
    public void theItemZeroDialogFadesInItsDimmedBackground() {
        // What inflating the dialog's layout does: the dialog with its dimmer child.
        final ItemZeroDialog dialog = new ItemZeroDialog(activity);
        final View dimmer = new View(activity);
        dimmer.setId(R.id.background_dimmer);
        dimmer.setBackgroundColor(0x99000000);
        dialog.addView(dimmer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // onFinishInflate() is called after the dimmer is added, matching inflation, so the child
        // is in place when it runs.
        dialog.onFinishInflate();
        activity.setContentView(dialog);

        // The fade is already set on the dimmer once the dialog is in the content view.
        final Animation fade = dimmer.getAnimation();
        assertTrue(fade instanceof AlphaAnimation);
        // Idling 100 ms past the animation's duration lets it start and run to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(fade.getDuration() + 100));
        assertTrue("the fade ran", fade.hasStarted() && fade.hasEnded());
    }
}
