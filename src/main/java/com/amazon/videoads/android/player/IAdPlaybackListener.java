package com.amazon.videoads.android.player;

/**
 * Interface that defines listener event callbacks for callers interested in tracking ad lifecycles.
 */
public interface IAdPlaybackListener {

    /**
     * An event indicating that the playback duration has changed.
     *
     * @param durationSeconds The duration of the video in seconds
     */
    void onAdDurationChanged(final int durationSeconds);

    /**
     * An event indicating that the playback playhead position has changed.
     *
     * @param playheadPositionSeconds The current playhead position in seconds
     */
    void onAdPlayheadUpdated(final int playheadPositionSeconds);

    /**
     * An event indicating that the currently playing ad may now be skipped.
     */
    void onCanSkipAd();
}
