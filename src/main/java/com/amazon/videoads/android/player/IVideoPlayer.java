package com.amazon.videoads.android.player;

import android.view.ViewGroup;

import com.amazon.videoads.android.util.RequiresUiThread;

/**
 * Interface of the video player.
 */
public interface IVideoPlayer {

    /**
     * Notify the video player of a screen lifecycle pause event.
     */
    @RequiresUiThread
    void onLifecyclePause();

    /**
     * Notify the video player of a screen lifecycle resume event.
     */
    @RequiresUiThread
    void onLifecycleResume();

    /**
     * Initialize the video player for playback
     */
    void initializePlayerForPlayback();

    /**
     * Show the video player activity container view.
     */
    void show();

    /**
     * Hide the video player activity container view.
     */
    void hide();

    /**
     * Checks if the player is currently playing
     *
     * @return true is the player is playing, false otherwise
     */
    boolean isPlaying();

    /**
     * Load media into the video player
     *
     * @param videoMetadata The video metadata containing the media to be loaded.
     */
    void loadMedia(final VideoMetadata videoMetadata);

    /**
     * Start the media that was loaded.
     *
     * @param positionInMilliseconds start position
     */
    void start(final long positionInMilliseconds);

    /**
     * Explicitly pause the current media.
     */
    void pause();

    /**
     * Resume playback after having explicitly paused the media using the
     * {@link IVideoPlayer#pause()} method.
     */
    void resume();

    /**
     * Explicitly stop the current media.
     */
    void stop();

    /**
     * Explicitly request that the player seek to the provided location.
     *
     * @param positionSeconds seconds to seek
     */
    void seek(final int positionSeconds);

    /**
     * Set the playback listener for callbacks
     */
    void setPlaybackListener(final IPlaybackListener playbackListener);

    /**
     * Set the playback error listener for callbacks
     */
    void setPlaybackErrorListener(final IPlaybackErrorListener playbackErrorListenerListener);

    /**
     * Set the AdPlaybackListener for callbacks regarding Ad progress.
     */
    void setAdPlaybackListener(final IAdPlaybackListener listener);

    /**
     * Set the AdStateListener for callbacks regarding Ad state changes.
     */
    void setAdStateListener(final IAdStateListener listener);

    /**
     * Skip the currently playing Ad.
     */
    void skipAd();

    /**
     * Clean up the video player.
     */
    void cleanUp();

    /**
     * Get the player's duration in seconds
     *
     * @return The player's duration in seconds
     */
    int getDurationSeconds();

    /**
     * Get the player's playhead position in seconds
     *
     * @return The player's playhead position in seconds
     */
    int getPlayheadTimeSeconds();

    /**
     * Detaches videoplayer container from its parent.
     */
    void detach();

    /**
     * Attaches videoplayer container to a parent.
     */
    void attach(final ViewGroup parent);

    /**
     * Prepares the video for playback using some metadata.
     *
     * @param videoMetadata the metadata to initialize.
     */
    @RequiresUiThread
    void prepareForPlaybackWithMetadata(VideoMetadata videoMetadata);
}
