package com.amazon.videoads.android.player;

/**
 * Interface that defines listener event callbacks for callers interested in tracking playback lifecycles.
 */
public interface IPlaybackListener {

    /**
     * An event indicating that the user chose to play a certain movie
     *
     * @param contentId the content id of the movie selected for playback
     */
    void onUserChoseContentToPlay(final String contentId);

    /**
     * An event indicating that playback of a new ID is loading
     */
    void onNewContentRequestedToPlay();

    /**
     * An event indicating that the media has started playing
     */
    void onMediaStarted();

    /**
     * An event indicating that the media has completed
     */
    void onMediaCompleted();

    /**
     * An event indicating that media was paused.
     */
    void onPaused();

    /**
     * An event indicating that the playback duration has changed.
     *
     * @param durationSeconds The duration of the video in seconds
     */
    void onDurationChange(final int durationSeconds);

    /**
     * An event indicating that playback has started.
     */
    void onPlayStarted();

    /**
     * An event indicating that the playback playhead position has changed.
     *
     * @param playheadPositionSeconds The current playhead position in seconds
     */
    void onPlayheadUpdated(final int playheadPositionSeconds);

    /**
     * An event indicating that a seek operation has started.
     *
     * @param currentLocationSeconds The playhead position before the seek
     * @param desiredLocationSeconds The desired playhead position after the seek.
     */
    void onSeekStarted(final int currentLocationSeconds, final int desiredLocationSeconds);

    /**
     * An event indicating that the playhead position has moved as part of a seek operation.
     *
     * @param seekPositionSeconds The current seek position in seconds.
     */
    void onSeekFinished(final int seekPositionSeconds);

    /**
     * An event indicating that continuous play candidates are exhausted and playback will
     * stop until the user selects another movie.
     */
    void onContinuousPlayEnded();

    /**
     * An event indicating that media meta data has been loaded
     *
     * @param metadata the media meta data
     */
    void onMetaDataLoaded(final VideoMetadata metadata);

    /**
     * An event indicating that loading spinner is being displayed
     */
    void onShowLoadingSpinner();

    /**
     * An event indicating that loading spinner is being hidden
     */
    void onHideLoadingSpinner();
}
