package com.amazon.videoads.android.player;

import java.util.List;

/**
 * Strategy for choosing the videos to play next in continuous play.
 */
public interface IContinuousPlayStrategy {
    /**
     * Provides a notification callback for the delivery of continuous play candidates
     */
    public interface IContinuousPlayStrategyListener {
        /**
         * Method call for when the callee has new video data
         *
         * @param seedContentId the given content Id
         * @param nextContentIds the new continuous play asins.
         */
        void onContinuousPlayDataLoaded(final String seedContentId, final List<String> nextContentIds);
    }

    /**
     * retrieves a list of next videos
     *
     * @param currentContentId the current playing content
     * @param listener         the listener to be notified for continuous play movies
     */
    void getNextContentIds(final String currentContentId,
                           final IContinuousPlayStrategyListener listener);
}
