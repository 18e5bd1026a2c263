package com.amazon.videoads.android.player;

/**
 * Interface for ease of notification for general playback errors.
 */
public interface IPlaybackErrorListener {
    /**
     * On network error.
     */
    public void onNetworkError();

    /**
     * On unsupported video error.
     */
    public void onUnsupportedVideoError();

    /**
     * On playback service error.
     */
    public void onPlaybackServiceError();

    /**
     * On decode error.
     */
    public void onDecodeError();

    /**
     * On undefined player error.
     */
    public void onUndefinedError();
}
