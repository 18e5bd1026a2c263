/*
 * Checks the player screen's key handling during plain playback. Each skip key must seek ten
 * seconds from the playhead the app last heard and flash its own icon while the overlay stays up.
 * Play/pause must pause the renderer and keep the overlay fully shown past its fade time. The
 * centre key resumes playback, after which the overlay hides again. Each skip step waits for the
 * app's playhead to match the renderer's before pressing, so the expected target is exact.
 */
package com.amazon.videoads.android.ui.controller;

import static com.amazon.videoads.android.ui.PlayerScreen.runClock;
import static com.amazon.videoads.android.ui.PlayerScreen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.PlayerScreen;
import com.amazon.videoads.app.R;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AiryRenderer;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlayerScreen.TV)
public class VideoPlayerControllerTest {
    private final PlayerScreen screen = new PlayerScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void thePlayersKeysSkipAndPauseAndPlayAndTheOverlayAnswersTheUsersActions() {
        screen.play("B0SHORT002");
        final View overlay = screen.view(R.id.overlayLayout);
        runUntil("the start", 20000, () -> screen.events.has(IPlaybackEvent.MediaStarted.class));
        // Every skip back expects exactly playhead − 10, which holds only while the playhead is at
        // least 10, because the renderer's seek clamps its target to zero.
        runClock(30);

        final View forward = screen.view(R.id.skip_forward);
        final View backward = screen.view(R.id.skip_backward);
        // Each row holds a key code, the expected offset in seconds, the icon that must animate
        // and the icon that must stay still. For example, DPAD_RIGHT at playhead 30 expects a
        // SeekStarted targeting 40.
        final Object[][] skips = {
                {KeyEvent.KEYCODE_DPAD_RIGHT, 10, forward, backward},
                {KeyEvent.KEYCODE_MEDIA_FAST_FORWARD, 10, forward, backward},
                {KeyEvent.KEYCODE_DPAD_LEFT, -10, backward, forward},
                {KeyEvent.KEYCODE_MEDIA_REWIND, -10, backward, forward}};
        for (final Object[] skip : skips) {
            // The count before the press gives the index of the new event: with three seeks
            // earlier, the new one is started.get(3).
            final int seeks = screen.events.all(IPlaybackEvent.SeekStarted.class).size();
            final View icon = (View) skip[2];
            final View other = (View) skip[3];
            // Both icons are reset to scale 1 so the previous row's grown icon cannot satisfy this
            // row's wait or fail the other-icon check.
            icon.setScaleX(1);
            other.setScaleX(1);
            // The skip is taken from the playhead the app was last told: once it has heard the renderer's.
            runUntil("the app to hear the playhead", 10000, () -> screen.service.getPlaybackManager()
                    .getPlayheadTimeSeconds() == AiryRenderer.latest().getPlayer().getPlayheadSeconds());
            final int playhead = screen.service.getPlaybackManager().getPlayheadTimeSeconds();
            screen.press((Integer) skip[0]);
            // The icon flashes: it grows as it fades out (the animation's end here).
            runUntil("the skip icon's animation", 10000, () -> icon.getScaleX() > 1 && icon.getAlpha() == 0);
            assertEquals(1, other.getScaleX(), 0);
            final List<IPlaybackEvent.SeekStarted> started = screen.events.all(IPlaybackEvent.SeekStarted.class);
            assertEquals(seeks + 1, started.size());
            final IPlaybackEvent.SeekStarted seek = started.get(seeks);
            assertEquals(playhead + (Integer) skip[1], seek.getTargetPlayheadSeconds());
            assertEquals(View.VISIBLE, overlay.getVisibility());
        }

        screen.press(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        runUntil("the pause", 10000, () -> screen.events.has(IPlaybackEvent.Paused.class)
                && !AiryRenderer.latest().getPlayer().isPlaying());
        // Past the time after which the overlay fades while playing.
        MainLooper.idleFor(6000);
        // Paused, the overlay stays visible at full alpha even past the fade delay.
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, overlay.getAlpha(), 0);

        // The centre key resumes a paused player. The overlay then goes INVISIBLE, not GONE, once
        // playing again.
        screen.press(KeyEvent.KEYCODE_DPAD_CENTER);
        runUntil("the resume", 10000, () -> AiryRenderer.latest().getPlayer().isPlaying()
                && overlay.getVisibility() == View.INVISIBLE);
        assertFalse(screen.activity.isFinishing());
    }
}
