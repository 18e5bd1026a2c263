/*
 * Drives the player overlay on a TV-sized screen through PlayerScreen. One test follows the
 * overlay from media start through its timed fade; the other walks the remote's down, back and up
 * keys. Each test starts a video with play and waits with runUntil. The @After method calls close,
 * which shuts the activities so the next test starts without them.
 */
package com.amazon.videoads.android.ui;

import static com.amazon.videoads.android.ui.PlayerScreen.runClock;
import static com.amazon.videoads.android.ui.PlayerScreen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AiryRenderer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlayerScreen.TV)
public class OverlayManagerTest {
    private final PlayerScreen screen = new PlayerScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void onMediaStartTheOverlayShowsTitleTimesAndProgressFollowingThePlayheadThenFadesAfterFiveSeconds() {
        screen.play("B0SHORT002");
        final View overlay = screen.view(R.id.overlayLayout);
        // Both conditions must hold before the timer below starts, so the wait covers the title
        // being filled in as well as the overlay appearing.
        runUntil("the overlay", 20000, () -> overlay.getVisibility() == View.VISIBLE
                && screen.text(R.id.video_title).equals("Desert Wind"));
        // Wall-clock time, because the fade is measured against the real clock rather than the
        // looper's.
        final long shown = System.currentTimeMillis();
        assertEquals(" / 2:08", screen.text(R.id.duration));
        assertTrue(screen.onScreen(R.id.timer_view) && screen.onScreen(R.id.play_head_label)
                && screen.onScreen(R.id.progress_bar) && screen.onScreen(R.id.duration));
        final ProgressBar progress = screen.view(R.id.progress_bar);
        // The bar counts whole seconds, so the duration 2:08 gives a maximum of 2 × 60 + 8 = 128.
        assertEquals(128, progress.getMax());

        runClock(3);
        // After three seconds of looper clock, the player's playhead is read once; the label and
        // the bar must then both show that value. The "0:0" prefix fits a single-digit second, as
        // the playhead is at this point.
        final int playhead = AiryRenderer.latest().getPlayer().getPlayheadSeconds();
        runUntil("the playhead's label", 10000, () -> screen.text(R.id.play_head_label).equals("0:0" + playhead)
                && progress.getProgress() == playhead);
        assertTrue(playhead >= 3);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // The carousel's tabs fill in under the media control, off the screen.
        runUntil("the carousel's tabs", 10000, () -> ((ViewGroup) screen.view(R.id.carousel_tabs_layout)).getChildCount() > 0);
        // onScreen is false for the tabs because getGlobalVisibleRect finds no part of them inside
        // the window.
        assertFalse(screen.onScreen(R.id.carousel_tabs_layout));

        runUntil("the fade", 10000, () -> overlay.getVisibility() == View.INVISIBLE);
        // At least 4500 ms of real time must pass between the overlay showing and its fade.
        assertTrue(System.currentTimeMillis() - shown >= 4500);
        // Fading the overlay leaves playback running.
        assertTrue(screen.service.getPlaybackManager().isPlaying());
    }

    @Test
    public void upShowsTheMediaControlOnlyAndBackHidesTheFullOverlayElseLeavesPlayback() {
        screen.play("B0SHORT002");
        final View overlay = screen.view(R.id.overlayLayout);
        final View hint = screen.view(R.id.down_key_hint);
        // Also waits for the down-key hint to reach full alpha before any key is pressed.
        runUntil("the start", 20000, () -> screen.events.has(IPlaybackEvent.MediaStarted.class)
                && overlay.getVisibility() == View.VISIBLE && hint.getAlpha() == 1);

        screen.press(KeyEvent.KEYCODE_DPAD_DOWN);
        // Down brings the whole overlay up: no translation, full alpha, the hint hidden and the
        // carousel tabs on screen.
        runUntil("the carousel", 10000, () -> overlay.getTranslationY() == 0 && overlay.getAlpha() == 1
                && hint.getVisibility() == View.INVISIBLE && screen.onScreen(R.id.carousel_tabs_layout));
        screen.press(KeyEvent.KEYCODE_BACK);
        // With the full overlay up, back only hides it; the activity keeps running.
        runUntil("the overlay's hiding", 10000, () -> overlay.getVisibility() == View.INVISIBLE);
        assertFalse(screen.activity.isFinishing());

        // Up brings back only the media-control part: the title, timer and hint are on screen, but
        // neither the tabs nor the carousel is.
        screen.press(KeyEvent.KEYCODE_DPAD_UP);
        runUntil("the media control", 10000, () -> overlay.getAlpha() == 1 && hint.getAlpha() == 1);
        assertTrue(screen.onScreen(R.id.video_title) && screen.onScreen(R.id.timer_view) && screen.onScreen(R.id.down_key_hint));
        assertFalse(screen.onScreen(R.id.carousel_tabs_layout) || screen.onScreen(R.id.carousel_view));

        screen.press(KeyEvent.KEYCODE_BACK);
        // Once the overlay has been hidden and brought back by up, back finishes the activity, and
        // the player then stops.
        assertTrue(screen.activity.isFinishing());
        runUntil("the stop", 10000, () -> !AiryRenderer.latest().getPlayer().isPlaying());
    }
}
