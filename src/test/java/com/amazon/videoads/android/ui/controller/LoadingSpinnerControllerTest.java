/*
 * Plays one item on a TV-sized player screen under Robolectric and checks that the loading spinner
 * follows the player's show and hide events. It waits out the ad and the start of the video, then
 * drives the spinner twice from a background thread, the way the player calls back. Before
 * starting, it makes the server fail the next item, so that when the video ends and the next one
 * is requested, the spinner shows together with an error dialog. The After method closes the
 * screen and removes that failure so later tests are not affected.
 */
package com.amazon.videoads.android.ui.controller;

import static com.amazon.videoads.android.ui.PlayerScreen.runClock;
import static com.amazon.videoads.android.ui.PlayerScreen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.PlayerScreen;
import com.amazon.videoads.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.ContentPlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlayerScreen.TV)
public class LoadingSpinnerControllerTest {
    private final PlayerScreen screen = new PlayerScreen();

    @After
    public void close() {
        screen.close();
        // The failure is put on the server reached through start() for this test only, so it is
        // removed after every run, whatever the outcome.
        ContentPlatformServer.start().failingIds.remove("B0SHORT006");
    }

    /** Calls back the player's listener as the player does, from another thread. */
    private static void fromThePlayer(final Runnable callback) throws InterruptedException {
        // Joining makes the callback finish before the test goes on. The view change therefore has
        // to reach the main thread through the app's own hand-off, which the waits that follow
        // then observe.
        final Thread thread = new Thread(callback, "AiryCallback");
        thread.start();
        thread.join();
    }

    @Test
    public void theSpinnerFollowsThePlayersSpinnerEventsAndShowsWhenTheNextVideoIsRequested() throws InterruptedException {
        // Only the next item, B0SHORT006, is answered with 500. B0SHORT005 itself still plays
        // normally.
        ContentPlatformServer.start().failingIds.put("B0SHORT006", 500);
        screen.play("B0SHORT005");
        final View spinner = screen.view(R.id.loading_spinner);
        runUntil("the ad", 20000, () -> screen.service.getPlaybackManager().isInAdsMode());
        // 15 matches the renderer's default ad length of 15 seconds, set by DEFAULT_AD_SECONDS,
        // since this test sets no other.
        runClock(15);
        runUntil("the video's start", 20000, () -> screen.events.has(IPlaybackEvent.MediaStarted.class)
                && screen.events.has(IPlaybackEvent.HideLoadingSpinner.class) && spinner.getVisibility() == View.GONE);

        final PlaybackManager playbackManager = screen.service.getPlaybackManager();
        fromThePlayer(playbackManager::onShowLoadingSpinner);
        runUntil("the spinner", 10000, () -> spinner.getVisibility() == View.VISIBLE);
        fromThePlayer(playbackManager::onHideLoadingSpinner);
        runUntil("the spinner's hiding", 10000, () -> spinner.getVisibility() == View.GONE);

        // At the video's end the next one is requested; the platform fails to give its details.
        final int requests = screen.events.all(IPlaybackEvent.NewContentRequestedToPlay.class).size();
        runClock(63);
        runUntil("the next video's request", 20000, () -> screen.events.all(IPlaybackEvent.NewContentRequestedToPlay.class).size() > requests
                && !ShadowDialog.getShownDialogs().isEmpty());
        runUntil("the spinner", 10000, () -> spinner.getVisibility() == View.VISIBLE);
        assertTrue(screen.onScreen(R.id.loading_spinner));
        // The latest dialog is the one raised by the failed details request, and it offers a
        // single OK button.
        final Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("OK", ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }
}
