/*
 * Tests the playback activity end to end, starting it through the Launcher stub's "startPlayback"
 * request to the service. play() waits for the service's injection, attaches an EventRecorder to
 * its playback manager, takes the started activity and waits until the watchlist holds the content
 * id. Each test then begins with the video playing. Tests send a noisy-audio broadcast or a back
 * key press, then check the renderer's player, the recorded events, the activity's lifecycle
 * callbacks and the service's watchlist. Activities are closed after each test.
 */
package com.amazon.videoads.android.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;

import amazon.android.di.activity.ActivityLifecycleListener;

import com.amazon.videoads.android.player.EventRecorder;
import com.amazon.videoads.android.player.event.IPlaybackEvent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.host.AiryRenderer;
import stubs.host.Launcher;
import stubs.host.MainLooper;

@RunWith(RobolectricTestRunner.class)
public class PlaybackActivityTest {
    /**
     * A new launcher comes with each test instance, so the activities it starts belong to a single
     * test.
     */
    private final Launcher launcher = new Launcher();
    private PlaybackService service;
    private EventRecorder events;

    @After
    public void closeActivities() {
        launcher.closeActivities();
    }

    private ActivityController<PlaybackActivity> play(final String contentId) {
        service = launcher.send("startPlayback", contentId);
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getPlaybackManager() != null);
        // The recorder is attached before the activity is taken and the video starts, so it sees
        // every event from playback's start.
        events = EventRecorder.on(service.getPlaybackManager());
        final ActivityController<PlaybackActivity> activity = launcher.startedActivity();
        MainLooper.idleUntil("the video's start", 20000,
                () -> service.getWatchlist().getContentIds().contains(contentId));
        return activity;
    }

    @Test
    public void unpluggingTheHeadphonesPausesPlayback() {
        play("B0SHORT002");

        // ACTION_AUDIO_BECOMING_NOISY is the broadcast Android sends when audio is about to move
        // off headphones to the speaker.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        MainLooper.idleUntil("the pause", 10000, () -> events.has(IPlaybackEvent.Paused.class));
        assertFalse(AiryRenderer.latest().getPlayer().isPlaying());
    }

    @Test
    public void backStopsPlaybackAndFinishesAndTheConnectionsCleanUpEndsTheSession() {
        final ActivityController<PlaybackActivity> activity = play("B0SHORT002");
        final View player = activity.get().findViewById(com.amazon.videoads.app.R.id.playerRendererLayout);
        final List<String> lifecycle = new ArrayList<>();
        // A listener in the before-inject list records the order in which pause and destroy are
        // reported.
        activity.get().registerBeforeInjectLifecycleListener(new ActivityLifecycleListener() {
            @Override
            public void onPause(final Activity paused) {
                lifecycle.add("pause");
            }

            @Override
            public void onDestroy(final Activity destroyed) {
                lifecycle.add("destroy");
            }
        });

        // A full press, down then up, as a remote sends it. The activity must already be finishing
        // once the up is handled.
        activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.get().isFinishing());
        MainLooper.idleUntil("the stop", 10000, () -> !AiryRenderer.latest().getPlayer().isPlaying()
                && !AiryRenderer.latest().getPlayer().isVisible());

        // The controller drives the remaining lifecycle by hand, and the listener must have seen
        // exactly pause and then destroy.
        activity.pause().stop().destroy();
        assertEquals(Arrays.asList("pause", "destroy"), lifecycle);
        // The session counts as ended only when both hold: the watchlist is empty and the player
        // layout has lost all its child views.
        MainLooper.idleUntil("the session's end", 10000, () -> service.getWatchlist().getContentIds().isEmpty()
                && ((android.view.ViewGroup) player).getChildCount() == 0);
    }
}
