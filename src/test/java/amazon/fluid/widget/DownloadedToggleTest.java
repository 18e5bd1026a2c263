/*
 * Robolectric tests of DownloadedToggle, which holds two ToggleButtons, All at child 0 and
 * Downloaded at child 1. One test focuses it and sends centre-key presses through the activity,
 * checking that the checked state flips and that the listener gets each new index. The other
 * builds it with no activity and checks its accessibility description and class name.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadedToggleTest {

    @Test
    public void theCentreKeyTogglesBetweenAllAndDownloadedAndTellsTheListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final DownloadedToggle toggle = new DownloadedToggle(activity);
        activity.setContentView(toggle);
        // Idling the main looper lets the view attach and lay out, so it can take focus.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Key events go to the focused view, so the toggle must hold focus before any press.
        assertTrue(toggle.requestFocus());
        final ToggleButton all = (ToggleButton) toggle.getChildAt(0);
        final ToggleButton downloaded = (ToggleButton) toggle.getChildAt(1);
        final List<Integer> told = new ArrayList<>();
        // The listener gets the group and the index of the button now checked; the indices are
        // recorded in order.
        toggle.setOnToggleListener((group, checkedIndex) -> {
            assertEquals(toggle, group);
            told.add(checkedIndex);
        });
        // All starts out checked.
        assertTrue(all.isChecked());
        assertFalse(downloaded.isChecked());

        press(toggle);
        assertFalse(all.isChecked());
        assertTrue(downloaded.isChecked());
        press(toggle);
        assertTrue(all.isChecked());
        assertFalse(downloaded.isChecked());
        // One callback per press: 1 for Downloaded, then 0 for All.
        assertEquals(List.of(1, 0), told);
    }

    private static void press(DownloadedToggle toggle) {
        final Activity activity = (Activity) toggle.getContext();
        // A full press is DOWN then UP; both go through the activity, which routes them to the
        // focused view.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
    }

    @Test
    public void itsAccessibilityDescriptionIsMadeOfItsTogglesTexts() {
        final DownloadedToggle toggle = new DownloadedToggle(RuntimeEnvironment.getApplication());
        // The expected string begins with a separator before the two toggle texts, so the first
        // joined part adds no text of its own.
        assertEquals(", All, Downloaded", toggle.createAccessibilityNodeInfo().getContentDescription().toString());
        // The class name reported to accessibility services is DownloadedToggle's own.
        assertEquals(DownloadedToggle.class.getName(), toggle.createAccessibilityNodeInfo().getClassName().toString());
    }
}
