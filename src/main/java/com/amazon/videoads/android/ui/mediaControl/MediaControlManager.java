/*
 * Coordinates the main-video and ad overlays so that only the one matching the player's current
 * mode is shown and fed with playback data. setPlaybackManager registers this object as a listener
 * and then replays the state the PlaybackManager already holds (ad state, ads mode or loaded
 * metadata), so the views are right even if events fired before registration. After that, the
 * @Subscribe handlers forward each event to one of the two managers, and key presses go to the ad
 * manager in ads mode and to the primary manager otherwise. Every handler except onDurationChanged
 * is synchronized on this instance, as are key handling and cleanUp, which removes the listener.
 */
package com.amazon.videoads.android.ui.mediaControl;

import android.view.KeyEvent;

import com.amazon.videoads.android.player.AdState;
import com.amazon.videoads.android.player.IPlaybackManagerUser;
import com.amazon.videoads.android.player.PlaybackManager;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.player.event.IAdPlaybackEvent;
import com.amazon.videoads.android.player.event.IAdStateEvent;
import com.amazon.videoads.android.player.event.IPlaybackEvent;
import com.amazon.videoads.android.ui.controller.IRemoteController;
import com.amazon.videoads.android.util.RequiresUiThread;
import com.google.common.eventbus.Subscribe;

import javax.inject.Inject;
import javax.inject.Singleton;

import lombok.extern.slf4j.Slf4j;

@Slf4j
@Singleton
public class MediaControlManager implements IPlaybackManagerUser, IRemoteController {

    /**
     * Stays null until setPlaybackManager runs. handleKeyDown and cleanUp check for null, but
     * onMediaStarted and updateDisplay dereference it directly, so they must only run after
     * setPlaybackManager.
     */
    private PlaybackManager playbackManager;

    private final PrimaryContentMediaControlManager primaryContentMediaControlManager;
    private final AdContentMediaControlManager adContentMediaControlManager;

    /**
     * True after displayInPartiallyVisibleMode and false after displayInFullyVisibleMode. Those
     * methods write it outside the monitor while handleKeyDown reads it inside, so volatile is
     * what makes the write visible.
     */
    private volatile boolean respondingToRemote = false;

    @Inject
    public MediaControlManager(final PrimaryContentMediaControlManager primaryContentMediaControlManager,
                               final AdContentMediaControlManager adContentMediaControlManager) {
        this.primaryContentMediaControlManager = primaryContentMediaControlManager;
        this.adContentMediaControlManager = adContentMediaControlManager;
    }

    @Override
    public synchronized void setPlaybackManager(final PlaybackManager playbackManager) {
        this.playbackManager = playbackManager;
        // The listener is added before the existing state is replayed below, so events raised from
        // now on also reach this object.
        this.playbackManager.addListener(this);
        this.adContentMediaControlManager.setPlaybackManager(playbackManager);

        // An ad state that is already present seeds the ad views with its duration and skip offset
        // before the mode check.
        AdState adState = playbackManager.getAdState();
        if (adState != null) {
            log.info("Initializing ad state with {}", adState);
            initializeAdViews(adState);
        }

        if (playbackManager.isInAdsMode()) {
            log.info("Entering ads mode as {} is already in ads mode.", PlaybackManager.class.getSimpleName());
            // Passing null works because onEnterAdsMode never reads its event; it only hides the
            // primary views and shows the ad views.
            onEnterAdsMode(null);
        } else {
            VideoMetadata videoMetadata = playbackManager.getCurrentLoadedVideoMetadata();
            // With no metadata loaded yet, the primary views stay uninitialised until a
            // MediaStarted event arrives.
            if (videoMetadata == null) {
                log.debug("Initial video metadata is null.");
            } else {
                log.debug("Found initial video metadata from {}: {}", PlaybackManager.class.getSimpleName(), videoMetadata);
                initializePrimaryContentViews(videoMetadata);
            }
        }
    }

    @Override
    public synchronized boolean handleKeyDown(final int keyCode, final KeyEvent event) {
        boolean keyHandled;
        // A null playbackManager counts as not in ads mode, so keys go to the primary manager.
        if (playbackManager != null && playbackManager.isInAdsMode()) {
            keyHandled = adContentMediaControlManager.handleKeyDown(keyCode, event);
        } else {
            // A DOWN press while in partially visible mode fades the hint out and clears the flag.
            // The key is still passed on, and the primary manager always returns false.
            if (respondingToRemote && keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                displayInFullyVisibleMode();
            }
            keyHandled = primaryContentMediaControlManager.handleKeyDown(keyCode, event);
        }
        return keyHandled;
    }

    @Subscribe
    public synchronized void onNewContentRequestedToPlay(final IPlaybackEvent.NewContentRequestedToPlay event) {
        // Clears the duration to 0 and blanks the title, so the next initializeView uses the
        // metadata runtime unless a DurationChanged event sets a duration first.
        primaryContentMediaControlManager.resetView();
    }

    @Subscribe
    public synchronized void onPlayheadUpdated(final IPlaybackEvent.PlayheadUpdated event) {
        primaryContentMediaControlManager.updatePlayHeadLabel(event.getPlayheadSeconds());
    }

    @Subscribe
    public synchronized void onSeekStarted(final IPlaybackEvent.SeekStarted event) {
        // Shows the seek target at once, before playback reaches it.
        primaryContentMediaControlManager.updatePlayHeadLabel(event.getTargetPlayheadSeconds());
    }

    @Subscribe
    public synchronized void onMediaStarted(final IPlaybackEvent.MediaStarted event) {
       log.debug("{} received onMediaStarted", getClass().getSimpleName());
        // The metadata is passed on without a null check, and initializeView dereferences it.
        VideoMetadata videoMetadata = playbackManager.getCurrentLoadedVideoMetadata();
        initializePrimaryContentViews(videoMetadata);
    }

    @Subscribe
    public synchronized void onBeforeEnterAdsMode(final IAdStateEvent.BeforeEnterAdsMode event) {
        log.debug("onBeforeEnterAdsMode received event {}", event);
        // A missing skip offset falls back to the ad duration. For example, a 30 s ad with no
        // offset is initialised as (30, 30).
        initializeAdViews(event.getAdDurationSeconds(), event.getAdSkipOffsetSeconds() == null
                ? event.getAdDurationSeconds() : event.getAdSkipOffsetSeconds());
    }

    @Subscribe
    public synchronized void onEnterAdsMode(final IAdStateEvent.EnterAdsMode event) {
        log.debug("{} received onEnterAdsMode", getClass().getSimpleName());
        // The primary views are hidden before the ad views are shown, so both overlays are never
        // visible together from this call.
        primaryContentMediaControlManager.hide();
        adContentMediaControlManager.display();
    }

    @Subscribe
    public synchronized void onExitAdsMode(final IAdStateEvent.ExitAdsMode event) {
        log.debug("{} received onExitAdsMode", getClass().getSimpleName());
        // Only the ad views are hidden here. In this class the primary views are shown again only
        // by initializePrimaryContentViews, for example on the next MediaStarted.
        adContentMediaControlManager.hide();
    }

    @Subscribe
    public synchronized void onAdPlayheadUpdated(final IAdPlaybackEvent.AdPlayheadUpdated event) {
        adContentMediaControlManager.updatePlayHeadLabel(event.getPlayheadSeconds());
    }

    @Subscribe
    public synchronized void onAdDurationChanged(final IAdPlaybackEvent.AdDurationChanged event) {
        adContentMediaControlManager.updateDurationLabel(event.getDurationSeconds());
    }

    @Subscribe
    public synchronized void onCanSkipAd(final IAdPlaybackEvent.CanSkipAd event) {
        adContentMediaControlManager.onCanSkipAd();
    }

    /**
     * Not synchronized, since it only stores the value in a volatile field of the primary manager.
     */
    @Subscribe
    public void onDurationChanged(final IPlaybackEvent.DurationChanged event) {
        primaryContentMediaControlManager.updateDurationSeconds(event.getDurationSeconds());
    }

    private void initializePrimaryContentViews(final VideoMetadata videoMetadata) {
        log.info("Initializing primary content views");
        primaryContentMediaControlManager.initializeView(videoMetadata);
        primaryContentMediaControlManager.display();
        // Always display the down key hint.
        primaryContentMediaControlManager.displayDownKeyHint(true);
    }

    private void initializeAdViews(final int adDurationSeconds, final int adSkipOffsetSeconds) {
        log.info("Initializing ad views with duration {}s and skip offset {}s", adDurationSeconds, adSkipOffsetSeconds);
        adContentMediaControlManager.initializeView(adDurationSeconds, adSkipOffsetSeconds);
    }

    private void initializeAdViews(final AdState adState) {
        if (adState == null) {
            log.debug("Unable to initialize ad views since {} is null.", AdState.class.getSimpleName());
        } else {
            log.info("Initializing ad views with ad state {}", adState);
            adContentMediaControlManager.initializeView(adState.getDurationSeconds(), adState.getSkipOffsetSeconds());
        }
    }

    /**
     * Shows the down-key hint. The flag set afterwards makes the next DOWN key switch to fully
     * visible mode.
     */
    public void displayInPartiallyVisibleMode() {
        updateDisplay(true);
        respondingToRemote = true;
    }

    public boolean displayInFullyVisibleMode() {
        updateDisplay(false);
        respondingToRemote = false;
        // Always returns false.
        return false;
    }

    @RequiresUiThread
    private synchronized void updateDisplay(final boolean requireHintVisible) {
        // Does nothing in ads mode, so the hint is not touched while an ad plays.
        if (!playbackManager.isInAdsMode()) {
            primaryContentMediaControlManager.displayDownKeyHint(requireHintVisible);
        }
    }

    public synchronized void cleanUp() {
        if (playbackManager != null) {
            playbackManager.removeListener(this);
        }
    }
}
