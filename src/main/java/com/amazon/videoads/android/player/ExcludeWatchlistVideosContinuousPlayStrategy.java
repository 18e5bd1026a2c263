package com.amazon.videoads.android.player;

import com.amazon.videoads.config.ConfigUtils;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * ContinuousPlayStrategy wrapper for filtering out watchlisted videos when getting new candidates for
 * continuous play.
 */
@Singleton
public class ExcludeWatchlistVideosContinuousPlayStrategy implements IContinuousPlayStrategy {
    private static final Logger log = LoggerFactory.getLogger(ExcludeWatchlistVideosContinuousPlayStrategy.class);

    private final IContinuousPlayStrategy continuousPlayStrategy;

    private final ContinuousPlayStrategyListener continuousPlayStrategyListener;

    private final ConfigUtils.Instance configInstance;

    private final Watchlist watchlist;

    /**
     * Listener for data provided by this continuous play strategy
     */
    private IContinuousPlayStrategyListener listener;

    /**
     * The content ID of the video for which we're waiting for continuous play data.
     */
    private String currentSeedContentId;

    /**
     * Instantiate a continuous play strategy that filters out watchlisted videos.
     *
     * @param configInstance The configuration instance to use
     * @param watchlist The watchlist whose videos are excluded
     * @param continuousPlayStrategy The strategy to decorate
     */
    public ExcludeWatchlistVideosContinuousPlayStrategy(
            final ConfigUtils.Instance configInstance,
            final Watchlist watchlist,
            final IContinuousPlayStrategy continuousPlayStrategy) {
        this.continuousPlayStrategy = continuousPlayStrategy;
        this.watchlist = watchlist;
        this.configInstance = configInstance;

        // One inner listener is created here and handed to the wrapped strategy on every request,
        // so all responses arrive through it.
        this.continuousPlayStrategyListener = new ContinuousPlayStrategyListener();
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

        log.debug("getNextContentIds for {}", currentContentId);
        // The wrapped strategy reports to the inner listener, not to the caller. The caller's
        // listener and seed are stored first, so a response delivered during this call, on this
        // thread, already finds them.
        this.listener = listener;
        this.currentSeedContentId = currentContentId;

        this.continuousPlayStrategy.getNextContentIds(currentContentId, this.continuousPlayStrategyListener);
    }

    /**
     * Receives continuous play candidates from the decorated strategy and removes those already in the watchlist.
     */
    class ContinuousPlayStrategyListener implements IContinuousPlayStrategy.IContinuousPlayStrategyListener {

        @Override
        public void onContinuousPlayDataLoaded(
                final String seedContentId,
                List<String> continuousPlayContentIds) {

            // Same monitor as getNextContentIds, so the seed and listener read here belong to one
            // request.
            synchronized (ExcludeWatchlistVideosContinuousPlayStrategy.this) {
                log.debug("processing continuousPlay for {} -> {} against watchlist {}",
                        seedContentId,
                        continuousPlayContentIds,
                        watchlist.getContentIds());

                // A response for an earlier seed is dropped, and only the latest requested seed is
                // forwarded. seedContentId must not be null here.
                if (!seedContentId.equals(currentSeedContentId)) {
                    log.error("received continuous play data for {} while waiting for {}",
                            seedContentId, currentSeedContentId);
                    return;
                }

                if (listener == null) {
                    log.debug("No listener to notify about continuous play videos for {} because {} is null",
                            seedContentId, IContinuousPlayStrategyListener.class.getSimpleName());

                    return;
                }

                // With an empty watchlist, the candidate list is passed on unchanged as the same
                // instance.
                if (watchlist.getContentIds().isEmpty()) {
                    log.debug("watchlist is empty, not filtering out anything");

                } else {
                    // For every continuous play id, do not save it if it is currently in the watchlist.
                    final List<String> newContinuousPlayContentIds = new ArrayList<String>();
                    // Surviving ids keep their order, and repeated ids that are not in the
                    // watchlist all pass through.
                    for (final String contentId : continuousPlayContentIds) {
                        if (!watchlist.getContentIds().contains(contentId)) {
                            newContinuousPlayContentIds.add(contentId);
                        } else {
                            log.debug("{} already in watchlist, not adding to continuous play list", contentId);
                        }
                    }

                    continuousPlayContentIds = newContinuousPlayContentIds;
                }

                // Called while this strategy is still locked, so the caller's callback runs under
                // the lock.
                listener.onContinuousPlayDataLoaded(currentSeedContentId, continuousPlayContentIds);
            }
        }
    }

    ContinuousPlayStrategyListener getContinuousPlayStrategyListener() {
        return this.continuousPlayStrategyListener;
    }

    String getCurrentSeedContentId() {
        return currentSeedContentId;
    }

    void setCurrentSeedContentId(String currentSeedContentId) {
        this.currentSeedContentId = currentSeedContentId;
    }
}
