/*
 * Test helper that reaches the player screen the way the launcher does and offers key presses,
 * waits and view lookups. play must come first, because it fills service, events and activity,
 * which press, view, text and onScreen read. The static runClock and runUntil only drive the main
 * looper and need no instance. close ends the activities the launcher started.
 */
package com.amazon.videoads.android.ui;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.amazon.videoads.android.app.PlaybackActivity;
import com.amazon.videoads.android.app.PlaybackService;
import com.amazon.videoads.android.player.EventRecorder;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.android.controller.ActivityController;

import stubs.host.Launcher;
import stubs.host.MainLooper;

/**
 * The player screen as the launcher brings it up: sends PlaybackService the launcher's intent, brings
 * up the PlaybackActivity it starts and presses the remote's keys on it.
 */
public final class PlayerScreen {
    /** The screen of a 1080p TV, as the start has it. */
    public static final String TV = "w960dp-h540dp-land-television-xhdpi";

    private final Launcher launcher = new Launcher();
    /**
     * These three fields stay null until play sets them.
     */
    public PlaybackService service;
    public EventRecorder events;
    public PlaybackActivity activity;

    /** Starts playing the video and returns once the activity's views are connected to the service. */
    public PlayerScreen play(final String contentId) {
        service = launcher.send("startPlayback", contentId);
        // EventRecorder.on needs the playback manager, which the service has only after its
        // injection; waiting first keeps null from reaching it.
        MainLooper.idleUntil("the service's injection", 20000, () -> service.getPlaybackManager() != null);
        events = EventRecorder.on(service.getPlaybackManager());
        final ActivityController<PlaybackActivity> controller = launcher.startedActivity();
        activity = controller.get();
        return this;
    }

    public void close() {
        launcher.closeActivities();
    }

    /** Presses and releases a key of the remote on the activity. */
    public void press(final int keyCode) {
        // A down event then an up event, both dispatched straight to the activity rather than
        // through the window's input queue.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
    }

    /** Runs the main looper's clock, on which the renderer plays, by the given seconds at once. */
    public static void runClock(final int seconds) {
        // idleFor moves the looper's clock forward by the whole span and runs every task falling
        // due within it; runClock(3) thus runs three seconds of renderer work in one call.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Runs the main looper's clock along with the real one (on which the overlay's timers run)
     * until the condition holds.
     */
    public static void runUntil(final String what, final long timeoutMillis, final BooleanSupplier condition) {
        final long deadline = System.currentTimeMillis() + timeoutMillis;
        // The condition is checked before each step, so one that already holds returns without
        // moving any clock.
        while (!condition.getAsBoolean()) {
            // The deadline is on the wall clock: with timeoutMillis 10000 the loop gives up after
            // ten real seconds, whatever the looper's clock reads.
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            MainLooper.idleFor(20);
        }
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T view(final int id) {
        // The cast is unchecked: a view of another type fails with ClassCastException only where
        // the caller assigns it, and an unknown id gives null.
        return (T) activity.findViewById(id);
    }

    public String text(final int id) {
        // Throws ClassCastException if the id names a view that is not a TextView.
        return ((TextView) view(id)).getText().toString();
    }

    /** Whether the view is shown and some of it is within the screen. */
    public boolean onScreen(final int id) {
        final View view = view(id);
        // isShown needs the view and all its ancestors to be visible and attached.
        // getGlobalVisibleRect is false when the view lies wholly outside the window, as with
        // views translated below the screen.
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
    }
}
