/*
 * Decorates another aggregator so that loading a candidate list also starts a metadata fetch for
 * each candidate. fetchCandidateList wraps the caller's listener in FetchVideoMetadataListener,
 * which holds that listener and this aggregator only through weak references. When the list
 * arrives, the wrapper first starts one fetchVideoMetadata per candidate with a shared no-op
 * listener, then forwards the list. Failures are forwarded with no prefetch.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.list.CandidateList;

import java.lang.ref.WeakReference;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * When making a request for a {@link CandidateList}, fetch all items' {@link VideoMetadata}
 * for performance gains later.
 * <p/>
 * Otherwise, a delegation strategy is used.
 */
public class AggressiveDataAggregator extends ForwardingDataAggregator implements IDataAggregator {

    private static final Logger log = LoggerFactory.getLogger(AggressiveDataAggregator.class);

    /**
     * One shared instance serves every prefetch, since it holds no state and only logs the
     * outcome.
     */
    static final IDataListener<VideoMetadata> NO_OP_LISTENER = new NoOpDataListener<>();

    public AggressiveDataAggregator(final IDataAggregator delegate) {
        super(delegate);
    }

    static final class NoOpDataListener<T> implements IDataListener<T> {

        private NoOpDataListener() {
        }

        @Override
        public final void onDataLoaded(final String requestIdentifier, final T data) {
            log.debug("Loaded data for {}: {}", requestIdentifier, data);
        }

        @Override
        public final void onFailure(final String requestIdentifier) {
            log.debug("Loading data failed");
        }
    }

    /**
     * Both references are weak, so a pending request keeps neither the caller's listener nor the
     * aggregator alive. If either has been collected when the callback arrives, forwarding or
     * prefetching is skipped with a log message.
     */
    static final class FetchVideoMetadataListener implements IDataListener<CandidateList> {
        private final WeakReference<IDataListener<CandidateList>> listenerReference;
        private final WeakReference<IDataAggregator> aggregatorReference;

        public FetchVideoMetadataListener(
                final WeakReference<IDataListener<CandidateList>> delegate,
                final WeakReference<IDataAggregator> aggregatorReference) {
            this.listenerReference = delegate;
            this.aggregatorReference = aggregatorReference;
        }

        @Override
        public final void onDataLoaded(final String requestIdentifier, final CandidateList candidateList) {
            // A null list skips prefetching but is still forwarded to the caller's listener.
            if (candidateList != null) {
                fetchMetadataForItems(candidateList.getCandidates());
            }

            final IDataListener<CandidateList> listener = listenerReference.get();
            if (listener == null) {
                log.debug("Delegated {} is null; no listener to inform.", IDataListener.class.getSimpleName());
            } else {
                listener.onDataLoaded(requestIdentifier, candidateList);
            }
        }

        @Override
        public final void onFailure(final String requestIdentifier) {
            final IDataListener<CandidateList> listener = listenerReference.get();
            if (listener == null) {
                log.debug("Delegated {} is null; no listener to inform.", IDataListener.class.getSimpleName());
            } else {
                listener.onFailure(requestIdentifier);
            }
        }

        private void fetchMetadataForItems(final List<CandidateList.Candidate> candidates) {
            final IDataAggregator aggregator = aggregatorReference.get();
            if (aggregator == null || candidates == null) {
                log.warn("Unable to fetch {} for {} as {} is null.",
                        VideoMetadata.class.getSimpleName(),
                        candidates,
                        aggregator);
            } else {
                for (final CandidateList.Candidate candidate : candidates) {
                    final String id = candidate.getContentId();

                    log.debug("Fetching {} for {}.", VideoMetadata.class.getSimpleName(), id);
                    // This fetch uses the aggregator object's own fetchVideoMetadata rather than
                    // calling the delegate directly. A list of three candidates starts three
                    // fetches before the caller's listener hears about the list, though they need
                    // not have finished by then.
                    aggregator.fetchVideoMetadata(id, NO_OP_LISTENER);
                }
            }
        }
    }

    /**
     * Fetch {@link CandidateList}. Additionally, fetch each candidate's {@link #fetchVideoMetadata(String, IDataListener)}.
     */
    @Override
    public void fetchCandidateList(final String strategyId, final String asin, final IDataListener<CandidateList> listener) {
        // Because the listener is only weakly held, the caller must keep its own reference to it
        // until the callback arrives, or the result may be dropped.
        final WeakReference<IDataListener<CandidateList>> listenerReference = new WeakReference<>(listener);
        final WeakReference<IDataAggregator> aggregatorReference = new WeakReference<>(this);
        final IDataListener<CandidateList> decoratedListener = new FetchVideoMetadataListener(listenerReference, aggregatorReference);
        log.debug("Decorated {} to fetch {} for results.", listener, VideoMetadata.class.getSimpleName());

        delegate.fetchCandidateList(strategyId, asin, decoratedListener);
    }
}
