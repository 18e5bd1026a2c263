package com.amazon.videoads.android.service;

import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.list.CandidateList;

/**
 * Utility to retrieve data from services and forward the results to an IDataListener.
 */
public interface IDataAggregator {

    /**
     * Fetches the VideoMetadata for the asin and forwards the result to listener.
     *
     * @param asin      The ASIN for which to retrieve video metadata
     * @param listener  A listener to forward the VideoMetadata to
     */
    void fetchVideoMetadata(final String asin,
                            final IDataListener<VideoMetadata> listener);

    /**
     * Fetches the CandidateList for the asin and forwards the result to listener.
     *
     * @param strategyId The strategy to retrieve the candidate list with
     * @param asin      The ASIN for which to retrieve the candidate list
     * @param listener  A listener to forward the CandidateList to
     */
    void fetchCandidateList(final String strategyId,
                            final String asin,
                            final IDataListener<CandidateList> listener);

    /**
     * Fetches the MediaBrowse Ref and forwards the result to listener.
     *
     * @param asin      The ASIN for which to retrieve the MediaBrowse ref
     * @param listener  A listener to forward the String to
     */
    void fetchMediaBrowseRef(String asin, IDataListener<String> listener);

    /**
     * Listener for handling the results from the DataAggregator.
     * @param <T> the type of the loaded data
     */
    interface IDataListener<T> {

        /**
         * For the candidate list and MediaBrowse ref, the identifier is the requested ASIN. For
         * video metadata it is the metadata's content ID on success and the requested ASIN on
         * failure.
         */
        void onDataLoaded(String identifier, T data);

        /**
         * Carries only the identifier. The cause is reported to the metric bus, not to the
         * listener.
         */
        void onFailure(String identifier);
    }
}
