/*
 * Checks PlaybackService's commands as the test Launcher delivers them. startPlayback starts a
 * PlaybackActivity whose renderer layout hosts a WebView player, plays the video and records its
 * id in the watchlist. prepareForPlayback loads the media into the player without starting an
 * activity or sending play or show commands, and a later blank id leaves the loaded id in place.
 * tearDown is ignored while the activity is bound and reported as an unexpected-teardown metric;
 * after unbinding it makes the service stop itself, and the service's destruction shuts down both
 * executors and destroys the renderer.
 */
package com.amazon.videoads.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.EventRecorder;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.host.AiryRenderer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackServiceTest {
    private final Launcher launcher = new Launcher();

    @After
    public void closeActivities() {
        launcher.closeActivities();
    }

    @Test
    public void startPlaybackPlaysTheVideoInTheActivityItStartsAndTheWatchlistRecordsIt() {
        final PlaybackService service = launcher.send("startPlayback", "B0SHORT002");
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getPlaybackManager() != null);
        final EventRecorder events = EventRecorder.on(service.getPlaybackManager());

        final PlaybackActivity activity = launcher.startedActivity().get();
        // MediaStarted comes from the player and the watchlist entry from the service, so the wait
        // needs both.
        MainLooper.idleUntil("the video's start", 20000, () -> events.has(IPlaybackEvent.MediaStarted.class)
                && service.getWatchlist().getContentIds().contains("B0SHORT002"));

        final ViewGroup renderer = activity.findViewById(R.id.playerRendererLayout);
        // The player is rendered inside a WebView, the first child of the renderer layout.
        assertTrue(renderer.getChildAt(0) instanceof android.webkit.WebView);
        final AiryRenderer.Player player = AiryRenderer.latest().getPlayer();
        assertEquals("B0SHORT002", player.getContentId());
        assertTrue(player.isPlaying());
        // The title and the 128 s duration are the expected values for this id from the test
        // content server; reading the first event of each type shows they passed through the
        // playback events.
        assertEquals("Desert Wind",
                events.all(IPlaybackEvent.MetadataLoaded.class).get(0).getVideoMetadata().getContentTitle());
        assertEquals(128, events.all(IPlaybackEvent.DurationChanged.class).get(0).getDurationSeconds());
        // These fields can be read directly because the test shares the activity's package.
        assertTrue(activity.overlayManager != null && activity.dialogFactory != null);
    }

    @Test
    public void prepareForPlaybackLoadsTheMediaWithoutShowingOrStartingItAndABlankIdIsOnlyLogged() {
        final PlaybackService service = launcher.send("prepareForPlayback", "B0SHORT003");
        // latest() and its player can be null before the first load, so each is checked before it
        // is used.
        MainLooper.idleUntil("the media loaded", 20000, () -> AiryRenderer.latest() != null
                && AiryRenderer.latest().getPlayer() != null
                && "B0SHORT003".equals(AiryRenderer.latest().getPlayer().getContentId())
                && service.getPlaybackManager().getCurrentLoadedVideoMetadata() != null);
        assertNull(launcher.startedActivity());
        // 500 ms more of looper time gives a late play a chance to appear before the negative
        // checks.
        MainLooper.idleFor(500);
        assertFalse(AiryRenderer.latest().getPlayer().isPlaying());
        for (final String command : AiryRenderer.latest().getCommands()) {
            // No recorded JavaScript command may trigger play or show; the command itself is the
            // failure message.
            assertFalse(command, command.contains("triggerFunction('play'") || command.contains("triggerFunction('show'"));
        }

        // An empty id must only be logged, so the pending content id below is still B0SHORT003.
        launcher.send("prepareForPlayback", "");
        MainLooper.idleFor(300);
        assertEquals("B0SHORT003", service.getPlaybackManager().getCurrentOrPendingContentId());
    }

    @Test
    public void tearDownIsIgnoredWhileTheActivityIsBoundAndOtherwiseStopsTheServiceWhichCleansUp() {
        final PlaybackService service = launcher.send("startPlayback", "B0SHORT002");
        final ActivityController<PlaybackActivity> activity = launcher.startedActivity();
        MainLooper.idleUntil("the video's start", 20000,
                () -> service.getWatchlist().getContentIds().contains("B0SHORT002"));
        // Attached after the video started, so it only sees events from the teardown onward.
        final EventRecorder metrics = EventRecorder.on(service.getMetricBus());

        launcher.send("tearDown", null);
        MainLooper.idleUntil("the unexpected teardown", 10000, () -> metrics.has(IEvent.UnexpectedTeardownCalled.class));
        // While the activity is bound, the service must not have stopped itself.
        assertFalse(shadowOf(service).isStoppedBySelf());

        activity.pause().stop().destroy();
        // Unbinding is delivered after the activity is destroyed, so when tearDown arrives again
        // the service has no bound client.
        launcher.deliverUnbind();
        launcher.send("tearDown", null);
        MainLooper.idleUntil("the service stopping itself", 10000, () -> shadowOf(service).isStoppedBySelf());
        // The system destroys the service that stopped itself and has no clients.
        launcher.service().destroy();
        // Both executors are package-visible fields; the clean-up counts as done once both are
        // shut down and the renderer's destroy was called.
        MainLooper.idleUntil("the clean-up", 10000, () -> service.executorService.isShutdown()
                && service.timeoutExecutorService.isShutdown() && AiryRenderer.latest().wasDestroyCalled());
    }
}
