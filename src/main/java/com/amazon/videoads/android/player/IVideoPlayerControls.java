package com.amazon.videoads.android.player;

/**
 * The basic interface that needs to be implemented to expose video controls APIs.
 */
public interface IVideoPlayerControls {
    /**
     * Request that the Media Player begin playback of the loaded video.
     */
    void play();

    /**
     * Request that the Media Player pause the playback of any currently playing video.
     */
    void pause();

    /**
     * Returns the current playhead position in seconds.
     *
     * @return - The located playhead position in seconds.
     */
    int getPlayheadTimeSeconds();

    /**
     * Returns the overall duration of the currently loaded video.
     *
     * @return - Duration in seconds.
     */
    int getDurationSeconds();

    /**
     * Returns whether or not a video is currently loaded
     *
     * @return true if a video is loaded. Otherwise false.
     */
    boolean isMediaLoaded();

    /**
     * Returns whether or not the Media Player is currently playing video
     *
     * @return true if the player is playing an video. Otherwise false.
     */
    boolean isPlaying();

    /**
     * Skips the currently playing Ad.
     */
    void skipAd();

    /**
     * Seek to a position.
     */
    void seek(final int seekPositionSeconds);

    /**
     * Returns whether or not the SDK is currently in the ads mode
     *
     * @return true if we are currently in ads mode
     */
    boolean isInAdsMode();

}
