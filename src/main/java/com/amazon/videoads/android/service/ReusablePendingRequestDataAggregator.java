package com.amazon.videoads.android.service;

import com.amazon.videoads.android.player.VideoMetadata;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This DataAggregator keeps track of pending requests. If a request for the same content is hit
 * while one is pending, it
 * <li> 1) Keeps track of the listener and</li>
 * <li> 2) Does <em>NOT</em> perform a new request.</li>
 * <p>
 * When the pending request completes the original listener and any listeners that subscribed later
 * are fired.
 */
public class ReusablePendingRequestDataAggregator extends ForwardingDataAggregator implements IDataAggregator {
    private static final Logger log = LoggerFactory.getLogger(ReusablePendingRequestDataAggregator.class);

    /**
     * Keyed by content identifier. Entries are only added or replaced here, never removed; the
     * weak keys let an entry drop once its identifier string is no longer referenced elsewhere.
     */
    private final Map<String, ReusableDataListener<VideoMetadata>> pendingVideoMetadataListeners = new WeakHashMap<>();

    public ReusablePendingRequestDataAggregator(final IDataAggregator delegate) {
        super(delegate);
    }

    @Override
    public void fetchVideoMetadata(final String identifier, final IDataListener<VideoMetadata> dataListener) {
        final ReusableDataListener<VideoMetadata> reusableDataListener;
        // Synchronized to minimize races...
        synchronized (this) {
            final ReusableDataListener<VideoMetadata> existingListener =
                    pendingVideoMetadataListeners.get(identifier);

            // addDelegate returns false once that request has completed. A finished listener left
            // in the map then falls through and is replaced by a fresh request.
            if (existingListener != null && existingListener.addDelegate(identifier, dataListener)) {
                log.info("Added {} into existing listener for {}", dataListener, identifier);
                return;
            }

            log.debug("Creating new {} for {}.", ReusableDataListener.class.getSimpleName(), identifier);
            reusableDataListener = new ReusableDataListener<VideoMetadata>();
            reusableDataListener.addDelegate(identifier, dataListener);
            pendingVideoMetadataListeners.put(identifier, reusableDataListener);
        }
        log.info("Fetching {} for {} with {}.", VideoMetadata.class.getSimpleName(), identifier, reusableDataListener);
        // Runs outside the lock. The listener is already in the map with its first delegate, so a
        // callback that arrives at once still reaches that delegate.
        delegate.fetchVideoMetadata(identifier, reusableDataListener);
    }

    /**
     * A listener that maintains references to one or more delegate listeners that were subscribed
     * at the same time. All registered listeners will be notified on completion.
     *
     * @param <T> The data type the listener supports.
     */
    static final class ReusableDataListener<T> implements IDataListener<T> {
        private final Collection<IDataListener<T>> delegates = new ArrayList<IDataListener<T>>();
        private boolean isComplete;

        @Override
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            }
            if (!(o instanceof ReusableDataListener)) {
                return false;
            }
            final ReusableDataListener<?> other = (ReusableDataListener<?>) o;
            if (delegates == null ? other.delegates != null : !delegates.equals(other.delegates)) {
                return false;
            }
            return isComplete == other.isComplete;
        }

        @Override
        public int hashCode() {
            // Example: with no delegates (list hash 1), incomplete gives (59 + 1) * 59 + 97 = 3637
            // and complete gives 3619. The value changes as delegates are added.
            int result = 59 + (delegates == null ? 0 : delegates.hashCode());
            return result * 59 + (isComplete ? 79 : 97);
        }

        /**
         * Attempts to add this listener as a delegate.
         *
         * @return True if it was successfully added. False if the
         *         request already completed.
         */
        public synchronized boolean addDelegate(final String identifier, final IDataListener<T> listener) {
            if (isComplete) {
                log.debug("Request is complete i gnoring request to add {} for {}.", listener, identifier);
                return false;
            }

            delegates.add(listener);

            log.debug("Delegate {} was added for {}, {}.", listener, identifier, delegates);

            return true;
        }

        @Override
        public synchronized void onDataLoaded(final String requestIdentifier, final T data) {
            log.info("Loaded data for {}, {}", requestIdentifier, delegates);

            // Set before notifying, under the same lock, so every later addDelegate returns false.
            // Delegates are called while this lock is held.
            isComplete = true;

            for (final IDataListener<T> delegate : delegates) {
                log.debug("Informing {} that data was loaded for {}", delegate, requestIdentifier);
                delegate.onDataLoaded(requestIdentifier, data);
            }
        }

        @Override
        public synchronized void onFailure(final String requestIdentifier) {
            log.error("Failed to load data for {}, {}", requestIdentifier, delegates);

            // As in onDataLoaded, completion is marked first so no delegate can be added after the
            // failure is reported.
            isComplete = true;

            for (final IDataListener<T> delegate : delegates) {
                log.debug("Informing {} that data failed ot load for {}", delegate, requestIdentifier);
                delegate.onFailure(requestIdentifier);
            }
        }
    }
}
