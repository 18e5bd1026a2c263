/*
 * Checks that RowStateContainer splits added content states into a start group and an end group
 * and orders each group by badge, not by the order the states were added. It also checks that a
 * clickable icon takes its size from its style. The row's first child is the start group and its
 * second the end group. layout() advances the main looper so that posted layout passes run before
 * the groups are read.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.videoads.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RowStateContainerTest {

    /**
     * One factory creates every state in the test, each from a resource id.
     */
    private final ContentStateFactory states = new ContentStateFactory();

    private static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static int resourceOf(ImageView view) {
        // Robolectric's drawable shadow keeps the resource a drawable was loaded from, which
        // identifies each badge icon.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void badgesGoToTheirStylesGroupInTheBadgeOrder() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final RowStateContainer row = new RowStateContainer(activity);
        activity.setContentView(row, new FrameLayout.LayoutParams(300, 40));

        row.getStates().add(states.createState(R.id.f_state_downloaded));
        row.getStates().add(states.createState(R.id.f_state_new));
        row.getStates().add(states.createState(R.id.f_state_hd));
        row.getStates().add(states.createState(R.id.f_state_prime));
        row.getStates().add(states.createState(R.id.f_state_retry));
        layout();

        final ViewGroup start = (ViewGroup) row.getChildAt(0);
        final ViewGroup end = (ViewGroup) row.getChildAt(1);
        // Added as downloaded, new, hd, prime, retry, the states come out as new then prime at the
        // start and hd, downloaded, retry at the end, so the add order does not decide placement.
        assertEquals(2, start.getChildCount());
        assertEquals("NEW", ((TextView) start.getChildAt(0)).getText().toString());
        assertEquals(R.drawable.f_prime_default, resourceOf((ImageView) start.getChildAt(1)));
        assertEquals(3, end.getChildCount());
        assertEquals(R.drawable.f_state_hd, resourceOf((ImageView) end.getChildAt(0)));
        assertEquals(R.drawable.f_state_downloaded, resourceOf((ImageView) end.getChildAt(1)));
        assertEquals(R.drawable.f_state_retry, resourceOf((ImageView) end.getChildAt(2)));
        // The end group's right edge meets the row's 300 px width, so the group sits at the row's
        // end.
        assertEquals(300, end.getRight());

        // The style's size and the margins a clickable icon takes from it.
        final LinearLayout.LayoutParams retry = (LinearLayout.LayoutParams) end.getChildAt(2).getLayoutParams();
        assertEquals(24, retry.width);
        assertEquals(4, retry.leftMargin);
        assertEquals(4, retry.bottomMargin);
        // The laid-out width still matches the 24 in the layout params, so the 4 px margins do not
        // shrink the icon.
        assertEquals(24, end.getChildAt(2).getWidth());
    }
}
