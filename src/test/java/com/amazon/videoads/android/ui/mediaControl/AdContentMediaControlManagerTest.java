/*
 * Checks the ad-break controls against a 30-second ad from the renderer. While the ad plays, only
 * the ad label, ad playhead, ad duration and skip countdown show, and the video's own title,
 * playhead and hints are hidden. A fast-forward press before the skip offset does nothing. Once
 * CanSkipAd arrives, the hint replaces the countdown and fast-forward ends the ad. The test then
 * checks that the video's own controls and catalog title and duration take over.
 */
package com.amazon.videoads.android.ui.mediaControl;

import static com.amazon.videoads.android.ui.PlayerScreen.runClock;
import static com.amazon.videoads.android.ui.PlayerScreen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.amazon.videoads.android.player.event.IAdPlaybackEvent;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.PlayerScreen;
import com.amazon.videoads.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.host.AiryRenderer;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlayerScreen.TV)
public class AdContentMediaControlManagerTest {
    private final PlayerScreen screen = new PlayerScreen();

    @After
    public void close() {
        screen.close();
    }

    private int visibility(final int id) {
        return screen.view(id).getVisibility();
    }

    @Test
    public void anAdBreakShowsTheAdControlsCountingDownToTheSkipThatFastForwardTakesOnceTheAdCanBeSkipped() {
        // This must come before play: the renderer reads adSeconds when the ad starts, giving " /
        // 0:30" below.
        AiryRenderer.setAdSeconds(30);
        screen.play("B0SHORT001");
        runUntil("the ad's controls", 20000, () -> visibility(R.id.advertisement_label) == View.VISIBLE
                && screen.view(R.id.overlayLayout).getVisibility() == View.VISIBLE
                && screen.text(R.id.ad_duration).equals(" / 0:30"));
        runClock(2);
        // At 0:02 the countdown reads 3, and after three more seconds the ad becomes skippable, so
        // the skip offset works out to 2 + 3 = 5 seconds.
        runUntil("the countdown", 10000, () -> screen.text(R.id.ad_play_head_label).equals("0:02")
                && screen.text(R.id.skip_ad_count_down_timer).equals("Skip ad in 3"));
        assertTrue(screen.onScreen(R.id.advertisement_label) && screen.onScreen(R.id.ad_play_head_label)
                && screen.onScreen(R.id.ad_duration) && screen.onScreen(R.id.skip_ad_count_down_timer));
        assertEquals(View.GONE, visibility(R.id.skip_ad_hint));
        assertEquals(View.INVISIBLE, visibility(R.id.video_title));
        assertEquals(View.GONE, visibility(R.id.play_head_label));
        assertEquals(View.GONE, visibility(R.id.duration));
        assertEquals(View.GONE, visibility(R.id.down_key_hint));

        // Before the ad can be skipped, the skip key does nothing.
        screen.press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        // The short idle lets the key be handled before checking that the renderer is still in the
        // ad.
        MainLooper.idleFor(200);
        assertTrue(AiryRenderer.latest().getPlayer().isInAd());

        runClock(3);
        runUntil("the skip hint", 10000, () -> screen.events.has(IAdPlaybackEvent.CanSkipAd.class)
                && visibility(R.id.skip_ad_hint) == View.VISIBLE && visibility(R.id.skip_ad_count_down_timer) == View.GONE);
        assertTrue(screen.onScreen(R.id.skip_ad_hint));
        // getCommands holds every command sent since the page loaded. No skipCurrentAdCreative in
        // it means the early press above sent nothing at all, rather than being refused by the
        // renderer.
        assertFalse(AiryRenderer.latest().getCommands().stream().anyMatch(command -> command.contains("skipCurrentAdCreative")));

        // Now the renderer accepts skipCurrentAdCreative, since the ad's playhead has reached the
        // offset. Its endAd emits hideadsux and playing for the video.
        screen.press(KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        runUntil("the video's own controls", 10000, () -> !AiryRenderer.latest().getPlayer().isInAd()
                && screen.events.has(IPlaybackEvent.MediaStarted.class)
                && visibility(R.id.advertisement_label) == View.GONE && visibility(R.id.video_title) == View.VISIBLE
                && screen.view(R.id.down_key_hint).getAlpha() == 1);
        assertEquals("Mountain Lake at Dawn", screen.text(R.id.video_title));
        // " / 1:35" is the catalog runtime of 95 seconds, shown as minutes and seconds.
        assertEquals(" / 1:35", screen.text(R.id.duration));
        assertTrue(screen.onScreen(R.id.play_head_label) && screen.onScreen(R.id.progress_bar) && screen.onScreen(R.id.duration)
                && screen.onScreen(R.id.down_key_hint));
        for (final int id : new int[] {R.id.ad_play_head_label, R.id.ad_duration, R.id.skip_ad_count_down_timer, R.id.skip_ad_hint}) {
            assertEquals(View.GONE, visibility(id));
        }
    }
}
