/*
 * Checks that media failures during playback each raise a one-button error dialog and that only
 * its button ends the screen. After the video starts, it makes the renderer's media fail with four
 * error types in a row. It waits for four dialogs and checks that only the newest is still
 * showing, with the same title, message and an OK button only. Clicking that dialog's button is
 * what finishes the activity.
 */
package com.amazon.videoads.android.ui.controller;

import static com.amazon.videoads.android.ui.PlayerScreen.runUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.PlayerScreen;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.host.AiryRenderer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = PlayerScreen.TV)
public class PlaybackErrorControllerTest {
    private final PlayerScreen screen = new PlayerScreen();

    @After
    public void close() {
        screen.close();
    }

    @Test
    public void eachPlaybackErrorShowsAOneButtonErrorDialogWhoseButtonFinishesTheScreen() {
        screen.play("B0SHORT002");
        runUntil("the video's start", 20000, () -> screen.events.has(IPlaybackEvent.MediaStarted.class));

        final String[] errors = {"decodeerror", "networkerror", "videounsupportederror", "undefinederror"};
        for (final String error : errors) {
            // failMedia only posts to the main looper, so all four failures are queued before any
            // is handled. Each one stops the clock, clears playing and emits its own error type.
            AiryRenderer.latest().getPlayer().failMedia(error);
        }
        // Waiting for exactly four shown dialogs shows that every error raised its own dialog,
        // none merged or dropped.
        runUntil("the dialogs", 10000, () -> ShadowDialog.getShownDialogs().size() == errors.length);
        final List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (final Dialog dialog : dialogs) {
            final AlertDialog alert = (AlertDialog) dialog;
            // Each new error's dialog takes the place of the one before.
            assertEquals(dialog == dialogs.get(dialogs.size() - 1), alert.isShowing());
            assertEquals("Playback error", shadowOf(alert).getTitle().toString());
            assertEquals("This video can't be played right now. Please try again later.", shadowOf(alert).getMessage().toString());
            assertEquals("OK", alert.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
            // Negative and neutral buttons exist but are GONE, which is what makes the dialog
            // one-button.
            assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            assertEquals(View.GONE, alert.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
        }
        // Showing the dialogs alone must not finish the screen; only the button below does.
        assertFalse(screen.activity.isFinishing());

        final AlertDialog last = (AlertDialog) dialogs.get(dialogs.size() - 1);
        last.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        runUntil("the dialog's button", 10000, () -> !last.isShowing());
        assertTrue(screen.activity.isFinishing());
    }
}
