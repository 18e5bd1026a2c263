/*
 * Tests the volume button under Robolectric, driving it through clicks, slider moves, audio
 * manager changes and settings notifications. Each test starts from an activity with the music
 * stream at 7, the button laid out at 80 by 80 and the main looper idled. Tests then check the
 * icon's resource id, the slider's progress, whether the popup is showing, and the number of
 * threads named "AsyncVolumeChanger.CallbackHandler". Stream volume and slider corrections are
 * polled with MainLooper.idleUntil rather than asserted at once, because the tests do not expect
 * them to be done when the slider call returns.
 */
package amazon.fluid.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.ContextThemeWrapper;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.amazon.videoads.app.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class VolumeButtonTest {

    private Activity activity;
    private AudioManager audioManager;
    private VolumeButton button;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Volume 7 on the 0 to 15 scale the assertions use falls in the middle third, so the first
        // icon is the medium one.
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        button = new VolumeButton(new ContextThemeWrapper(activity, R.style.Theme_Fluid));
        activity.setContentView(button, new FrameLayout.LayoutParams(80, 80));
        // Work that construction and layout posted runs here, so every test starts with the icon
        // already set.
        idle();
    }

    private static void idle() {
        // The Robolectric main looper's clock moves 100 ms ahead, and every task due in that span
        // runs, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private int icon() {
        // The result is the resource id the current drawable was built from, so tests can compare
        // it with R.drawable constants.
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private VerticalSeekBar openSlider() {
        // A click toggles the popup, so callers must start with it closed; the assertion fails
        // fast if it did not open.
        button.performClick();
        idle();
        assertTrue(button.mPopup.isShowing());
        return button.mPopup.getContentView().findViewById(R.id.volume_vertical_seekbar);
    }

    @Test
    public void theSliderInTheClickedPopupSetsTheMusicVolumeAndTheIconFollows() {
        // 7 of 15: the middle third.
        assertEquals(R.drawable.f_volume_medium, icon());
        final VerticalSeekBar slider = openSlider();
        // Progress maps volume onto 0 to 100 with integer division: 100 * 7 / 15 gives 46.
        assertEquals(100 * 7 / 15, slider.getProgress());

        // A touch at the top of the upright slider.
        final long now = SystemClock.uptimeMillis();
        // On the upright slider, a down event at y 0 means maximum progress 100. The icon changes
        // at once, while the stream reaching 15 is waited for below.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 0, 0));
        assertEquals(100, slider.getProgress());
        assertEquals(R.drawable.f_volume_high, icon());
        MainLooper.idleUntil("the volume applied", 5000,
                () -> audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) == 15);

        button.performClick();
        assertFalse(button.mPopup.isShowing());
    }

    @Test
    public void openingThePopupAgainAndAgainStartsNoFurtherVolumeThreads() {
        // The baseline is counted after setUp, so threads started while building the button are
        // excluded. Three open and close cycles must leave the count unchanged.
        final long threads = volumeThreads();
        for (int i = 0; i < 3; i++) {
            openSlider();
            button.performClick();
        }
        assertEquals(threads, volumeThreads());
    }

    private static long volumeThreads() {
        // Only live threads whose name matches exactly are counted.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getName().equals("AsyncVolumeChanger.CallbackHandler")).count();
    }

    @Test
    public void aVolumeNotAppliedPutsTheSliderAtTheActualVolume() {
        // With a shadow minimum of 3, a request for 0 leaves the stream at 3. The slider must then
        // move back to 100 * 3 / 15, which is 20.
        shadowOf(audioManager).setStreamMinVolume(3);
        final VerticalSeekBar slider = openSlider();

        slider.setProgress(0);
        // The mute icon follows the requested 0 straight away, before the correction to the kept
        // volume arrives.
        assertEquals(R.drawable.f_volume_mute, icon());
        MainLooper.idleUntil("the slider at the volume the audio manager kept", 5000,
                () -> slider.getProgress() == 100 * 3 / 15);
    }

    @Test
    public void aVolumeChangedElsewhereClosesThePopupAndSetsTheIconUnlessTheUserJustMovedTheSlider() {
        openSlider();
        // A last user change stamped now makes the settings notification below count as the user's
        // own move, so the popup stays open and the icon stays medium despite the stream being 0.
        button.mLastUserChange = System.currentTimeMillis();
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // The outside change is announced as a notification on Settings.System.CONTENT_URI, which
        // the button is expected to observe.
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertTrue(button.mPopup.isShowing());
        assertEquals(R.drawable.f_volume_medium, icon());

        // A stamp 2000 ms old no longer holds the notification back: the popup closes and the icon
        // shows the stream's actual volume of 0.
        button.mLastUserChange = System.currentTimeMillis() - 2000;
        activity.getContentResolver().notifyChange(Settings.System.CONTENT_URI, null);
        idle();
        assertFalse(button.mPopup.isShowing());
        assertEquals(R.drawable.f_volume_mute, icon());
    }
}
