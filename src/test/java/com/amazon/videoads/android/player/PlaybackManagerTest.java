package com.amazon.videoads.android.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.player.event.IPlaybackErrorEvent;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.app.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AiryRenderer;
import stubs.host.ContentPlatformServer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackManagerTest {
    private final ContentPlatformServer server = ContentPlatformServer.start();
    private final Launcher launcher = new Launcher();
    private PlaybackService service;
    private EventRecorder events;

    @After
    public void resetServerAndCloseActivities() {
        server.failingIds.clear();
        server.slowIds.clear();
        launcher.closeActivities();
    }

    private Activity start(final String contentId) {
        service = launcher.send("startPlayback", contentId);
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getPlaybackManager() != null);
        if (events == null) {
            events = EventRecorder.on(service.getPlaybackManager());
        }
        return launcher.startedActivity().get();
    }

    private long requests(final String part) {
        return server.requests.stream().filter(request -> request.contains(part)).count();
    }

    private static void runClock(final int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private void playing(final String contentId, final int mediaStarts) {
        MainLooper.idleUntil(contentId + " playing", 20000,
                () -> events.all(IPlaybackEvent.MediaStarted.class).size() == mediaStarts
                        && service.getWatchlist().getContentIds().contains(contentId));
    }

    @Test
    public void atTheEndTheNextUnwatchedVideoPlaysAndAtTheQueuesEndTheActivityFinishes() {
        start("B0SHORT006");
        playing("B0SHORT006", 1);
        final Activity activity = start("B0SHORT004");
        playing("B0SHORT004", 2);
        // The continuous play list of B0SHORT004 is B0SHORT005, B0SHORT006; B0SHORT006 was watched.
        assertEquals(List.of("B0SHORT004", "B0SHORT005"), service.getPlaybackManager().getUpNextContentIds());

        runClock(215);
        MainLooper.idleUntil("the next video's ad", 20000, () -> events.has(IPlaybackEvent.MediaCompleted.class)
                && AiryRenderer.latest().getPlayer().isInAd()
                && "B0SHORT005".equals(AiryRenderer.latest().getPlayer().getContentId()));
        runClock(18);
        playing("B0SHORT005", 3);
        assertFalse(activity.isFinishing());

        runClock(66);
        MainLooper.idleUntil("the end of continuous play", 20000,
                () -> events.has(IPlaybackEvent.ContinuousPlayEnded.class) && activity.isFinishing());
        assertEquals(2, events.all(IPlaybackEvent.MediaCompleted.class).size());
    }

    @Test
    public void candidatesAnsweredWithinTheRequestReachItsListenerWithoutTheWatchedOnes() {
        final Watchlist watchlist = new Watchlist();
        watchlist.getContentIds().add("B0SHORT006");
        final IContinuousPlayStrategy answeringAtOnce = (seed, listener) ->
                listener.onContinuousPlayDataLoaded(seed, List.of("B0SHORT005", "B0SHORT006"));
        final List<String> next = new ArrayList<>();
        new ExcludeWatchlistVideosContinuousPlayStrategy(null, watchlist, answeringAtOnce)
                .getNextContentIds("B0SHORT004", (seed, ids) -> next.addAll(ids));
        assertEquals(List.of("B0SHORT005"), next);
    }

    @Test
    public void theNextVideoIsPreloadedOnDwellingOnItAndNearTheEnd() {
        final Activity activity = start("B0SHORT002");
        playing("B0SHORT002", 1);
        final long related = requests("itemDetails?asin=B0SHORT005");
        final long next = requests("itemDetails?asin=B0SHORT003");

        final ViewGroup tabs = activity.findViewById(R.id.carousel_tabs_layout);
        MainLooper.idleUntil("the carousel's lists", 10000, () -> tabs.getChildCount() == 2);
        // Down shows the carousel of related videos, whose first is B0SHORT005.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN));
        MainLooper.idleUntil("the dwell's preload", 10000, () -> requests("itemDetails?asin=B0SHORT005") > related);

        runClock(100);
        MainLooper.idleFor(500);
        assertEquals(next, requests("itemDetails?asin=B0SHORT003"));
        runClock(20);
        MainLooper.idleUntil("the preload near the end", 10000, () -> requests("itemDetails?asin=B0SHORT003") > next);
        assertFalse(events.has(IPlaybackEvent.MediaCompleted.class));
    }

    @Test
    public void aFailedMetadataFetchStopsPlaybackWithAServiceErrorThatTheScreenShows() {
        server.failingIds.put("B0SHORT004", 500);
        // Answered late, so the screen is listening by then.
        server.slowIds.put("B0SHORT004", 1000L);
        start("B0SHORT004");
        MainLooper.idleUntil("the service error's dialog", 20000, () -> events.has(IPlaybackErrorEvent.ServiceError.class)
                && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(events.all(IPlaybackEvent.MediaStarted.class).isEmpty());
    }
}
