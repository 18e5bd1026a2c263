package com.amazon.videoads.android.player.airy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.player.AdState;
import com.amazon.videoads.android.player.EventRecorder;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IAdPlaybackEvent;
import com.amazon.videoads.android.player.event.IAdStateEvent;
import com.amazon.videoads.android.player.event.IPlaybackErrorEvent;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.app.R;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.host.AiryRenderer;
import stubs.host.ContentPlatformServer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class AiryVideoPlayerTest {
    private final Launcher launcher = new Launcher();
    private PlaybackService service;
    private PlaybackManager playbackManager;
    private EventRecorder events;

    @After
    public void closeActivities() {
        launcher.closeActivities();
    }

    private Activity start(final String contentId) {
        service = launcher.send("startPlayback", contentId);
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getPlaybackManager() != null);
        playbackManager = service.getPlaybackManager();
        if (events == null) {
            events = EventRecorder.on(playbackManager);
        }
        return launcher.startedActivity().get();
    }

    private static void press(final Activity activity, final int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Runs the main looper's clock, on which the renderer plays; what else the app does may shift it too. */
    private static void runClock(final int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private <T> T last(final Class<T> type) {
        final List<T> all = events.all(type);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void thePlayerEmbedsInItsPageAndPlaysThroughTheBridgeAndTheRenderersEventsReachTheBus() {
        final Activity activity = start("B0SHORT002");
        MainLooper.idleUntil("the video's start", 20000, () -> events.has(IPlaybackEvent.MediaStarted.class));

        final AiryRenderer renderer = AiryRenderer.latest();
        final String page = renderer.getLastLoadDataWithBaseURL().data;
        assertTrue(page, page.contains("<script src=\"" + ContentPlatformServer.start().url() + "/assets/player.js\">"));
        assertTrue(page, page.contains("<div id=\"airy-container\""));
        final List<String> commands = renderer.getCommands();
        assertTrue(commands.get(0), commands.get(0).startsWith("var airyInstance = Airy.embed({")
                && commands.get(0).contains("\"contentId\":\"B0SHORT002\"")
                && commands.get(0).endsWith("airyInstance.bind('rendererready',AiryApiBridge.binding);"));
        assertTrue(commands.contains("AiryApiBridge.triggerFunction('bind',['playheadupdate',AiryApiBridge.binding]);"));
        assertTrue(commands.contains("AiryApiBridge.triggerFunction('adBind',['showadskip',AiryApiBridge.adBinding]);"));
        assertTrue(commands.stream().anyMatch(command -> command.startsWith("AiryApiBridge.triggerFunction('play',[{\"eventTimestamp\":")));
        assertEquals(128, last(IPlaybackEvent.DurationChanged.class).getDurationSeconds());
        assertTrue(events.has(IPlaybackEvent.ShowLoadingSpinner.class));

        runClock(3);
        MainLooper.idleUntil("three seconds of playback", 10000, () -> playbackManager.getPlayheadTimeSeconds() == 3
                && events.has(IPlaybackEvent.HideLoadingSpinner.class) && last(IPlaybackEvent.PlayheadUpdated.class) != null
                && last(IPlaybackEvent.PlayheadUpdated.class).getPlayheadSeconds() == 3);

        press(activity, KeyEvent.KEYCODE_DPAD_RIGHT);
        MainLooper.idleUntil("the seek", 10000, () -> events.has(IPlaybackEvent.SeekFinished.class));
        assertEquals(3, last(IPlaybackEvent.SeekStarted.class).getPlayheadTimeSeconds());
        assertEquals(13, last(IPlaybackEvent.SeekStarted.class).getTargetPlayheadSeconds());
        assertEquals(13, last(IPlaybackEvent.SeekFinished.class).getPlayheadTimeSeconds());

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        MainLooper.idleUntil("the pause", 10000, () -> events.has(IPlaybackEvent.Paused.class) && !playbackManager.isPlaying());
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER);
        MainLooper.idleUntil("the resume", 10000, () -> events.has(IPlaybackEvent.PlayStarted.class));
        assertEquals(1, events.all(IPlaybackEvent.MediaStarted.class).size());

        runClock(128);
        MainLooper.idleUntil("the end", 10000, () -> events.has(IPlaybackEvent.MediaCompleted.class));
    }

    @Test
    public void anItemWithAnAdsRequestUrlPlaysItsAdBreakFirstSkippableOnlyPastItsOffset() {
        AiryRenderer.setAdSeconds(30);
        final Activity activity = start("B0SHORT001");
        MainLooper.idleUntil("the ad", 20000, () -> events.has(IAdStateEvent.EnterAdsMode.class)
                && events.has(IAdPlaybackEvent.AdDurationChanged.class) && playbackManager.isPlaying());
        final IAdStateEvent.BeforeEnterAdsMode before = last(IAdStateEvent.BeforeEnterAdsMode.class);
        assertEquals(30, before.getAdDurationSeconds());
        assertEquals(Integer.valueOf(5), before.getAdSkipOffsetSeconds());
        assertEquals(new AdState(30, 5), playbackManager.getAdState());
        assertEquals(30, last(IAdPlaybackEvent.AdDurationChanged.class).getDurationSeconds());
        assertTrue(playbackManager.isInAdsMode());
        assertFalse(events.has(IPlaybackEvent.MediaStarted.class));
        final View countDown = activity.findViewById(R.id.skip_ad_count_down_timer);
        MainLooper.idleUntil("the skip countdown", 10000, () -> countDown.getVisibility() == View.VISIBLE);

        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        MainLooper.idleUntil("the ad's pause", 10000, () -> !playbackManager.isPlaying());
        press(activity, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        MainLooper.idleUntil("the ad's resume", 10000, () -> playbackManager.isPlaying());
        assertTrue(AiryRenderer.latest().getCommands().contains("AiryApiBridge.triggerFunction('adPlay',[]);"));

        runClock(7);
        MainLooper.idleUntil("the skip offset", 10000, () -> events.has(IAdPlaybackEvent.CanSkipAd.class)
                && last(IAdPlaybackEvent.AdPlayheadUpdated.class).getPlayheadSeconds() >= 5);
        MainLooper.idleFor(200);
        press(activity, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        MainLooper.idleUntil("the content after the skipped ad", 10000, () -> events.has(IAdStateEvent.ExitAdsMode.class)
                && events.has(IPlaybackEvent.MediaStarted.class) && playbackManager.getAdState() == null);

        final int canSkip = events.all(IAdPlaybackEvent.CanSkipAd.class).size();
        AiryRenderer.setAdSeconds(15);
        final PlaybackActivity next = (PlaybackActivity) start("B0SHORT003");
        MainLooper.idleUntil("the second ad", 20000, () -> events.all(IAdStateEvent.EnterAdsMode.class).size() == 2);
        assertNull(last(IAdStateEvent.BeforeEnterAdsMode.class).getAdSkipOffsetSeconds());
        assertEquals(new AdState(15, 15), playbackManager.getAdState());
        runClock(5);
        MainLooper.idleFor(200);
        press(next, KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
        MainLooper.idleFor(300);
        assertTrue(AiryRenderer.latest().getPlayer().isInAd());
        assertEquals(View.GONE, next.findViewById(R.id.skip_ad_count_down_timer).getVisibility());
        assertEquals(View.GONE, next.findViewById(R.id.skip_ad_hint).getVisibility());
        assertEquals(canSkip, events.all(IAdPlaybackEvent.CanSkipAd.class).size());
        assertEquals(1, AiryRenderer.latest().getCommands().stream()
                .filter(command -> command.contains("skipCurrentAdCreative")).count());
    }

    @Test
    public void eachRendererErrorBecomesItsPlaybackErrorEvent() {
        start("B0SHORT002");
        MainLooper.idleUntil("the video's start", 20000, () -> events.has(IPlaybackEvent.MediaStarted.class));

        final AiryRenderer.Player player = AiryRenderer.latest().getPlayer();
        for (final String error : new String[] {"decodeerror", "networkerror", "videounsupportederror", "undefinederror"}) {
            player.failMedia(error);
        }
        MainLooper.idleUntil("the four errors", 10000, () -> events.has(IPlaybackErrorEvent.DecodeError.class)
                && events.has(IPlaybackErrorEvent.NetworkError.class)
                && events.has(IPlaybackErrorEvent.UnsupportedVideoError.class)
                && events.has(IPlaybackErrorEvent.UndefinedError.class));
    }
}
