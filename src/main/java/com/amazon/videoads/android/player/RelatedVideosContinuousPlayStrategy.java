/*
 * Finds continuous play candidates by asking the data aggregator for a candidate list keyed by the
 * configured strategy ID and the current content ID. getNextContentIds records the caller's
 * listener and the seed. The inner data listener later turns each returned candidate list into a
 * list of content IDs. Responses whose request identifier differs from the latest seed are
 * dropped, so only the most recent request reaches the caller. Both paths lock the outer instance,
 * which keeps the seed and the listener consistent while a response is checked.
 */
package com.amazon.videoads.android.player;

import com.amazon.videoads.android.service.DataAggregator;
import com.amazon.videoads.android.service.IDataAggregator;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.config.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation for Continuous Play based on related videos
 */
@Singleton
public class RelatedVideosContinuousPlayStrategy implements IContinuousPlayStrategy {
    private static final Logger log = LoggerFactory.getLogger(RelatedVideosContinuousPlayStrategy.class);

    private final ConfigUtils.Instance configInstance;

    private final DataAggregator dataAggregator;

    private final RelatedVideosContinuousPlayStrategyDataListener dataListener;

    /**
     * Listener to receive the callback when the continuous play related movies are provided
     */
    private IContinuousPlayStrategyListener continuousPlayStrategyListener;

    /**
     * Holds the seed of the newest request; responses for any other ID are discarded.
     */
    private String currentSeedContentId;

    public RelatedVideosContinuousPlayStrategy(final DataAggregator dataAggregator,
            final ConfigUtils.Instance configInstance) {
        this.dataAggregator = dataAggregator;
        this.configInstance = configInstance;
        this.dataListener = new RelatedVideosContinuousPlayStrategyDataListener();
    }

    /**
     * Retrieves a list of next videos
     *
     * @param currentContentId the current playing content
     * @param listener         the listener to be notified for continuous play movies
     */
    @Override
    synchronized public void getNextContentIds(
            final String currentContentId,
            final IContinuousPlayStrategyListener listener) {

        this.continuousPlayStrategyListener = listener;
        // A response is delivered only when its request identifier equals the seed stored on the
        // next line.
        this.dataAggregator.fetchCandidateList(this.configInstance.getString(
                "continuousPlay.strategyId"), currentContentId, dataListener);
        // A later call with another ID replaces this seed, so any response still pending for the
        // earlier ID is dropped when it arrives.
        this.currentSeedContentId = currentContentId;
    }

    /**
     * Retrieves related videos for continuous play from the service in an async manner.
     */
    class RelatedVideosContinuousPlayStrategyDataListener implements IDataAggregator.IDataListener<CandidateList> {

        private RelatedVideosContinuousPlayStrategyDataListener() {
        }

        @Override
        public void onDataLoaded(String requestIdentifier, CandidateList data) {
            // A null list is only logged, and the caller's listener is not called for this seed.
            if (data == null) {
                log.warn("Received null {} for {}",
                        CandidateList.class.getSimpleName(),
                        requestIdentifier);
            } else {
                // Uses the same lock as getNextContentIds, so the seed and the listener cannot
                // change between these checks and the callback, which runs while holding the lock.
                synchronized (RelatedVideosContinuousPlayStrategy.this) {
                    List<String> continuousPlayContentIds = new ArrayList<String>();

                    if (!requestIdentifier.equals(currentSeedContentId)) {
                        log.warn("waiting for response for {}, dropping response for {}",
                                currentSeedContentId, requestIdentifier);
                    } else if (continuousPlayStrategyListener == null) {
                        log.debug("Received continuous play videos for {} but {} is null",
                                requestIdentifier,
                                IContinuousPlayStrategyListener.class.getSimpleName());
                    } else {
                        final List<CandidateList.Candidate> candidates = data.getCandidates();
                        if (candidates == null) {
                            log.debug("received null candidates list from the service call, cannot get continuous "
                                    + "play videos");
                        } else {
                            // Content IDs keep the service's order and duplicates are kept; an
                            // empty candidate list still produces a callback with an empty list.
                            for (final CandidateList.Candidate candidate : candidates) {
                                continuousPlayContentIds.add(candidate.getContentId());
                            }
                            continuousPlayStrategyListener.onContinuousPlayDataLoaded(
                                    requestIdentifier, continuousPlayContentIds);
                        }
                    }
                }
            }
        }

        @Override
        public void onFailure(String requestIdentifier) {
            // Failures are only logged, and the caller's listener is not called for this request.
            log.warn ("Failed to fetch respond for {}", CandidateList.class.getSimpleName(), requestIdentifier);
        }
    }
}
