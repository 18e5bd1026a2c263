/*
 * Handles player keys: it reads the current playback manager once, then dispatches on the keycode
 * to a playback toggle or a clamped seek. Keys it does not handle return false, leaving them
 * unconsumed. The manager field is volatile, so a value set or cleared by setPlaybackManager or
 * cleanUp is seen by the thread that handles keys. Pausing and skipping are posted on the event
 * bus after the player call; resuming is not.
 */
package com.amazon.videoads.android.ui.controller;

import android.view.KeyEvent;

import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.ui.event.IUserActionEvent;
import com.amazon.videoads.android.util.IEventBus;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns the remote's player keys into PlaybackManager calls: play/pause and the center key toggle
 * playback, fast forward and right skip forward, rewind and left skip backward. Each action the user
 * takes is posted on the ui event bus. Keys do nothing until a playback manager is set, and
 * skipping is refused while an ad plays.
 */
@Singleton
public class VideoPlayerController implements IRemoteController {

    private static final Logger log = LoggerFactory.getLogger(VideoPlayerController.class);

    /**
     * How far one skip moves the playhead.
     */
    static final int SKIP_INTERVAL_SECONDS = 10;

    private final IEventBus uiEventBus;
    private volatile PlaybackManager playbackManager;

    @Inject
    public VideoPlayerController(@Named("uiEventBus") final IEventBus uiEventBus) {
        this.uiEventBus = uiEventBus;
    }

    public void setPlaybackManager(final PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
    }

    @Override
    public boolean handleKeyDown(final int keyCode, final KeyEvent keyEvent) {
        // Reading the field once keeps the null check and all the calls on the same manager, even
        // if cleanUp runs in between.
        final PlaybackManager playbackManager = this.playbackManager;
        if (playbackManager == null) {
            log.debug("Ignoring key {} as no {} is set.", keyCode, PlaybackManager.class.getSimpleName());
            // False leaves the key unconsumed.
            return false;
        }

        boolean handled;
        // Each media key shares its case with a D-pad key, so the arrows and the center key act
        // like the media buttons.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                handled = togglePlayback(playbackManager);
                break;
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                handled = skip(playbackManager, SKIP_INTERVAL_SECONDS);
                break;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_DPAD_LEFT:
                handled = skip(playbackManager, -SKIP_INTERVAL_SECONDS);
                break;
            default:
                handled = false;
                break;
        }
        return handled;
    }

    private boolean togglePlayback(final PlaybackManager playbackManager) {
        if (playbackManager.isPlaying()) {
            log.info("User paused playback.");
            playbackManager.pause();
            uiEventBus.post(new IUserActionEvent.UserPausePlayBack());
        } else {
            // Resuming is announced by the player's PlayStarted event.
            log.info("User resumed playback.");
            playbackManager.play();
        }
        // Always reports the key as handled, whichever way playback was toggled.
        return true;
    }

    /**
     * Seeks by the given seconds, within the video: not before its start nor, once its duration is
     * known, past its end.
     */
    private boolean skip(final PlaybackManager playbackManager, final int seconds) {
        if (playbackManager.isInAdsMode()) {
            log.info("Not skipping {}s as an ad is playing.", seconds);
            // The key is left unconsumed while an ad plays, and nothing is posted.
            return false;
        }

        // Clamped at 0: at 4 s, a skip of -10 s seeks to 0.
        int targetSeconds = Math.max(0, playbackManager.getPlayheadTimeSeconds() + seconds);
        final int durationSeconds = playbackManager.getDurationSeconds();
        // A duration of zero or less counts as unknown, so only the lower bound applies. With a
        // 300 s duration, skipping forward from 295 s lands on 300 s.
        if (durationSeconds > 0) {
            targetSeconds = Math.min(targetSeconds, durationSeconds);
        }

        log.info("User skipped {}s, seeking to {}s.", seconds, targetSeconds);
        playbackManager.seek(targetSeconds);
        // The event follows the sign of seconds, which here is always plus or minus
        // SKIP_INTERVAL_SECONDS and never zero.
        uiEventBus.post(seconds > 0
                ? new IUserActionEvent.UserSkipForward()
                : new IUserActionEvent.UserSkipBackward());
        return true;
    }

    /**
     * Drops the playback manager, so later keys do nothing.
     */
    public void cleanUp() {
        // A volatile write, so the key-handling thread sees null on its next key.
        playbackManager = null;
    }
}
