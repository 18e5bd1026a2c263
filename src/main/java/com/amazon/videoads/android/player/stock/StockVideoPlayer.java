/*
 * Adapts an Android VideoView to the IVideoPlayer interface and keeps two flags so that commands
 * arriving before the media is ready are handled. loadMedia clears isPrepared and hands the first
 * media source URL to the view, the view's prepared callback sets isPrepared, and a start
 * requested in the meantime is replayed then. pause, resume and seek act only once the media is
 * prepared, while the listener setters, ad skip and the two prepare methods only log. Positions
 * and durations convert between the view's milliseconds and whole seconds.
 */
package com.amazon.videoads.android.player.stock;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.View;
import android.widget.VideoView;

import com.amazon.videoads.android.player.IAdPlaybackListener;
import com.amazon.videoads.android.player.IAdStateListener;
import com.amazon.videoads.android.player.IPlaybackErrorListener;
import com.amazon.videoads.android.player.IPlaybackListener;
import com.amazon.videoads.android.player.IVideoPlayer;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.player.VideoPlayerBase;
import com.amazon.videoads.android.testhooks.logger.TestHookLogger;
import com.google.common.base.Strings;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the VideoView player.
 *
 * It Wraps VideoView into a {@link IVideoPlayer} interface.  Not all functionality provided by the
 * {@link IVideoPlayer} is supported.
 */
@Singleton
public class StockVideoPlayer extends VideoPlayerBase implements MediaPlayer.OnPreparedListener, IVideoPlayer {

    private static final Logger log = LoggerFactory.getLogger(StockVideoPlayer.class);

    private final TestHookLogger testHookLogger;
    private final VideoView videoView;

    /**
     * Set only by onPrepared and cleared by loadMedia, so it describes the media most recently
     * handed to the view.
     */
    private boolean isPrepared = false;
    /**
     * Records a start that came before preparation; start sets it, and pause or its replay in
     * onPrepared clears it.
     */
    private boolean shouldStartWhenPrepared = false;

    @Inject
    public StockVideoPlayer(final TestHookLogger testHookLogger, final VideoView videoView) {
        super(videoView);

        this.testHookLogger = testHookLogger;
        this.videoView = videoView;

        configureVideoView();
    }

    private void configureVideoView() {
        // Registered in the constructor so every later load reports back through onPrepared, which
        // is the only place isPrepared becomes true.
        videoView.setOnPreparedListener(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        log.debug("VideoView is prepared.");
        isPrepared = true;

        // Replays a deferred start, then clears the request so a later prepare after another
        // loadMedia does not start playback unless start is called again.
        if (shouldStartWhenPrepared) {
            log.debug("Starting playback since start was requested and the player is now ready.");
            videoView.start();
            shouldStartWhenPrepared = false;
        }
    }

    @Override
    public void initializePlayerForPlayback() {
        log.debug("Prepare is not supported by {}.", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void prepareForPlaybackWithMetadata(final VideoMetadata videoMetadata) {
        log.debug("Prepare is not supported by {}.", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void cleanUp() {
        log.debug("Cleaning up player state.");

        videoView.suspend();
        videoView.stopPlayback();
    }

    @Override
    public boolean isPlaying() {
        return videoView.isPlaying();
    }

    @Override
    public void onLifecycleResume() {
        // Do nothing.
    }

    @Override
    public void onLifecyclePause() {
        // Do nothing.
    }

    @Override
    public void resume() {
        if (isPrepared) {
            videoView.resume();
        }
    }

    @Override
    public void loadMedia(final VideoMetadata videoMetadata) {
        // Cleared first, so commands issued before the new media's prepared callback are deferred
        // or dropped instead of acting on the old media.
        isPrepared = false;

        String url = getFirstUrl(videoMetadata);
        // With no usable URL nothing is handed to the view and isPrepared stays false, so a later
        // start only sets the pending flag.
        if (Strings.isNullOrEmpty(url)) {
            log.error("Unable to load {} into the {}.", url, StockVideoPlayer.class.getSimpleName());
        } else {
            Uri uri = Uri.parse(url);
            log.debug("Loading {} into the player.", uri);
            videoView.setVideoURI(uri);
        }
    }

    private String getFirstUrl(final VideoMetadata videoMetadata) {
        List<VideoMetadata.MediaSourceInfo> mediaSourceInfos = videoMetadata.getMediaSourceInfos();
        // Only the first media source counts; a null or empty list gives null, which the caller
        // treats like an empty URL.
        return (mediaSourceInfos == null || mediaSourceInfos.isEmpty()) ? null : mediaSourceInfos.get(0).getUrl();
    }

    @Override
    public void pause() {
        if (isPrepared) {
            videoView.pause();
        } else {
            log.debug("Unable to pause as player is not prepared.");
        }
        // Cleared in both branches, so a pause also cancels a start that is still waiting for
        // preparation.
        shouldStartWhenPrepared = false;
    }

    @Override
    public void start(final long timestampForStartRequest) {
        if (isPrepared) {
            if (testHookLogger.isEnabled()) {
                testHookLogger.logMessage("Starting playback.");
            }
            videoView.start();
        } else {
            log.debug("Unable to start playback yet as player is not prepared.");
            // Playback will begin from onPrepared instead, once the view reports it is ready.
            shouldStartWhenPrepared = true;
        }
    }

    @Override
    public void seek(final int targetTimeSeconds) {

        if (isPrepared) {
            log.info("Seeking to {}", targetTimeSeconds);
            // Seconds become milliseconds, so a target of 90 seconds calls seekTo(90000); before
            // preparation the seek is dropped, not queued.
            videoView.seekTo(targetTimeSeconds * 1000);
        } else {
            log.warn("Unable to seek to {} as the player is not yet prepared.", targetTimeSeconds);
        }
    }

    @Override
    public int getPlayheadTimeSeconds() {
        // The VideoView counts in milliseconds.
        return videoView.getCurrentPosition() / 1000;
    }

    @Override
    public int getDurationSeconds() {
        // Integer division truncates, so a duration of 65500 ms reports 65 seconds; the same
        // applies to the playhead.
        return videoView.getDuration() / 1000;
    }

    @Override
    public void setAdPlaybackListener(final IAdPlaybackListener listener) {
        log.warn("Listeners are not supported by {}", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void setAdStateListener(final IAdStateListener listener) {
        log.warn("Listeners are not supported by {}", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void setPlaybackListener(final IPlaybackListener listener) {
        log.warn("Listeners are not supported by {}", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void setPlaybackErrorListener(final IPlaybackErrorListener listener) {
        log.warn("Listeners are not supported by {}", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void skipAd() {
        log.warn("Ad skip is not supported by {}", StockVideoPlayer.class.getSimpleName());
    }

    @Override
    public void show() {
        videoView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        // INVISIBLE keeps the view's layout space, so showing it again does not move other views.
        videoView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void stop() {
        // pause also clears any pending start, and unlike cleanUp the loaded media stays in the
        // view.
        pause();
        hide();
    }
}
