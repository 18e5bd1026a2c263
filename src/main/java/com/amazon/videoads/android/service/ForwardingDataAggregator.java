/*
 * A base class for decorators of IDataAggregator: each method passes its arguments unchanged to
 * the wrapped instance, so a subclass overrides only the calls it changes and inherits plain
 * forwarding for the rest.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.list.CandidateList;

public abstract class ForwardingDataAggregator implements IDataAggregator {

    /**
     * The field is protected so that subclasses can call the wrapped aggregator directly from
     * their overrides.
     */
    protected final IDataAggregator delegate;

    public ForwardingDataAggregator(IDataAggregator delegate) {
        this.delegate = delegate;
    }

    @Override
    public void fetchVideoMetadata(String asin, IDataListener<VideoMetadata> listener) {
        delegate.fetchVideoMetadata(asin, listener);
    }

    @Override
    public void fetchCandidateList(String strategyId, String asin,
                                   IDataListener<CandidateList> listener) {
        delegate.fetchCandidateList(strategyId, asin, listener);
    }

    @Override
    public void fetchMediaBrowseRef(String asin, IDataListener<String> listener) {
        delegate.fetchMediaBrowseRef(asin, listener);
    }
}
