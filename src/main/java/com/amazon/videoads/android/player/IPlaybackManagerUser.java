package com.amazon.videoads.android.player;

/**
 * Useful if an object uses playback manager but is instantiated before the {@link PlaybackManager} is ready.
 */
public interface IPlaybackManagerUser {
    /**
     * Receives the PlaybackManager after construction, once it is ready.
     */
    void setPlaybackManager(PlaybackManager playbackManager);
}
