/*
 * Puts an in-memory cache in front of another aggregator for video metadata, candidate lists and
 * media-browse references. Each fetch builds a cache key prefixed with its data type and checks
 * the cache. On a hit it posts a cache-hit metric and hands the cached value to the worker
 * executor, which calls the listener, and the delegate is skipped. On a miss it posts a cache-miss
 * metric and gives the delegate a wrapping listener that stores loaded data under the key before
 * passing it on. Failures are passed on but never cached.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.player.VideoMetadata;
import com.amazon.videoads.android.service.list.CandidateList;
import com.amazon.videoads.android.util.IEventBus;
import com.amazon.videoads.android.util.MemoryCache;

import java.util.concurrent.ExecutorService;

import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class CacheEnabledDataAggregator extends ForwardingDataAggregator implements IDataAggregator {
    private static final Logger log = LoggerFactory.getLogger(CacheEnabledDataAggregator.class);

    /**
     * Each name prefixes cache keys and, lowercased, becomes the metric label; for example,
     * VIDEO_METADATA gives video_metadata.
     */
    static enum DataType {
        CANDIDATE_LIST, MEDIA_BROWSE_REF, VIDEO_METADATA
    }

    static final class CacheEnabledDataListener<T> implements IDataListener<T> {
        private final MemoryCache cache;
        private final String cacheKey;
        private final IDataListener<T> delegate;

        public CacheEnabledDataListener(final MemoryCache cache,
                                        final String cacheKey,
                                        final IDataListener<T> delegate) {
            this.cache = cache;
            this.cacheKey = cacheKey;
            this.delegate = delegate;
        }

        @Override
        public final void onDataLoaded(final String requestIdentifier, final T object) {
            log.debug("Putting {} into {} with key {}.", object, cache, cacheKey);
            // The value is stored before the caller is told, so a fetch for the same key made
            // during or after the callback finds it in the cache.
            cache.put(cacheKey, object);
            log.debug("Informing {} that data is loaded for {}", delegate, requestIdentifier);
            delegate.onDataLoaded(requestIdentifier, object);
        }

        @Override
        public final void onFailure(final String requestIdentifier) {
            // Nothing is cached on failure, so the next fetch for this key reaches the delegate
            // again.
            log.debug("Failed to fetch data for {}", requestIdentifier);
            delegate.onFailure(requestIdentifier);
        }

        @Override
        public final boolean equals(final Object o) {
            // Two listeners are equal when cache, key and delegate are all equal, and two nulls
            // count as equal.
            boolean equality = true;

            if (o != this) {
                if (!(o instanceof CacheEnabledDataListener)) {
                    equality = false;
                } else {
                    final CacheEnabledDataListener<?> other = (CacheEnabledDataListener<?>) o;
                    if (!(cache == null ? other.cache == null : cache.equals(other.cache))
                            || !(cacheKey == null ? other.cacheKey == null : cacheKey.equals(other.cacheKey))
                            || !(delegate == null ? other.delegate == null : delegate.equals(other.delegate))) {
                        equality = false;
                    }
                }
            }
            return equality;
        }

        @Override
        public final int hashCode() {
            // Uses the same three fields as equals. With all three null the result is 1 times 59
            // three times, which is 205379.
            int result = 1;
            result = result * 59 + (cache == null ? 0 : cache.hashCode());
            result = result * 59 + (cacheKey == null ? 0 : cacheKey.hashCode());
            result = result * 59 + (delegate == null ? 0 : delegate.hashCode());
            return result;
        }
    }

    private static final String CACHE_KEY_SEPARATOR = "/";

    /**
     * Runs the callbacks for cache hits; the delegate's callbacks on a miss are not routed through
     * it.
     */
    private final ExecutorService executorService;
    private final MemoryCache memoryCache;
    private final IEventBus metricBus;

    public CacheEnabledDataAggregator(
            final IDataAggregator delegate,
            @Named("workerThreadPool") final ExecutorService executorService,
            final MemoryCache memoryCache,
            final IEventBus metricBus) {
        super(delegate);

        this.executorService = executorService;
        this.memoryCache = memoryCache;
        this.metricBus = metricBus;
    }

    @Override
    public void fetchVideoMetadata(final String requestIdentifier, final IDataListener<VideoMetadata> listener) {
        // The request identifier doubles as the cache key, so the stored key is VIDEO_METADATA/
        // followed by the identifier. A null result means a cached value has already been handed
        // to the executor.
        final IDataListener<VideoMetadata> cacheEnabledListener = useCacheValueOrCreateListenerIfNoDataAvailable(
                requestIdentifier, DataType.VIDEO_METADATA, requestIdentifier, listener);
        if (cacheEnabledListener != null) {
            delegate.fetchVideoMetadata(requestIdentifier, cacheEnabledListener);
        }
    }

    @Override
    public void fetchCandidateList(final String strategyId, final String asin, final IDataListener<CandidateList> listener) {
        // For strategy s1 and asin B00X the key is CANDIDATE_LIST/s1/B00X, which the helper
        // prefixes again to CANDIDATE_LIST/CANDIDATE_LIST/s1/B00X. On a hit the listener receives
        // the asin as its identifier.
        final String cacheKey = createCandidateListCacheKey(strategyId, asin);
        final IDataListener<CandidateList> cacheEnabledListener =
                useCacheValueOrCreateListenerIfNoDataAvailable(cacheKey, DataType.CANDIDATE_LIST, asin, listener);
        if (cacheEnabledListener != null) {
            delegate.fetchCandidateList(strategyId, asin, cacheEnabledListener);
        }
    }

    String createCandidateListCacheKey(final String strategyId, final String asin) {
        // Including the strategy id keeps lists for different strategies on the same asin apart.
        return DataType.CANDIDATE_LIST + CACHE_KEY_SEPARATOR + strategyId + CACHE_KEY_SEPARATOR + asin;
    }

    @Override
    public void fetchMediaBrowseRef(final String requestIdentifier, final IDataListener<String> listener) {
        // Keyed the same way as video metadata, as MEDIA_BROWSE_REF/ plus the identifier, so the
        // two types never share an entry even for the same identifier.
        final IDataListener<String> cacheEnabledListener = useCacheValueOrCreateListenerIfNoDataAvailable(
                requestIdentifier,
                DataType.MEDIA_BROWSE_REF,
                requestIdentifier, listener);
        if (cacheEnabledListener != null) {
            delegate.fetchMediaBrowseRef(requestIdentifier, cacheEnabledListener);
        }
    }

    /**
     * If the requested data exists in memory, notify the listener. Otherwise, create a proxy listener
     * that puts data into memory.
     *
     * @param cacheKey The key to look for in the cache when retrieving data.
     * @param dataType The type of data to retrieve from the cache.
     * @param requestIdentifier The identifier of the data. This is passed to the listener if data exists in the cache.
     * @param listener The delegating listener.
     * @param <T> The type of the requested data.
     * @return A listener capable of putting data to the cache; null if the requested data already exists
     *         and the listener was called normally.
     */
    private <T> IDataListener<T> useCacheValueOrCreateListenerIfNoDataAvailable(
            final String cacheKey,
            final DataType dataType,
            final String requestIdentifier,
            final IDataListener<T> listener) {
        IDataListener<T> cacheEnabledListener = null;

        final String adjustedCacheKey = adjustCacheKey(dataType, cacheKey);
        if (checkCacheAndCallListenerIfDataAvailable(adjustedCacheKey, requestIdentifier, listener)) {
            metricBus.post(new IEvent.CacheHit(dataType.toString().toLowerCase()));
        } else {
            // Concurrent misses for the same key are not merged. Each call that finds no value
            // reaches the delegate, and each later result overwrites the entry.
            metricBus.post(new IEvent.CacheMiss(dataType.toString().toLowerCase()));
            cacheEnabledListener = new CacheEnabledDataListener<T>(memoryCache, adjustedCacheKey, listener);
        }

        return cacheEnabledListener;
    }

    String adjustCacheKey(final DataType dataType, final String cacheKey) {
        return dataType + CACHE_KEY_SEPARATOR + cacheKey;
    }

    private <T> boolean checkCacheAndCallListenerIfDataAvailable(final String cacheKey, final String requestIdentifier, final IDataListener<T> listener) {
        // The type-prefixed key is what keeps this generic read matching the listener's type, and
        // a null value counts as a miss.
        boolean present = false;

        final T value = memoryCache.get(cacheKey);
        if (value == null) {
            log.debug("No cached data found for {} within {}", cacheKey, memoryCache);
        } else {
            present = true;
            log.debug("Cached data found for {} within {}", cacheKey, memoryCache);

            // Deliver the cached value asynchronously on the executor rather than calling the listener directly.
            final Runnable runnable = new DataLoadedCallbackRunnable<T>(value, requestIdentifier, listener);
            // The Future returned by submit is not kept, so an exception thrown by the listener
            // stays inside it and never reaches this method.
            executorService.submit(runnable);
        }

        return present;
    }

    /**
     * Carries a cached value to its listener on the executor thread; run is where the listener is
     * called for a hit.
     */
    static class DataLoadedCallbackRunnable<T> implements Runnable {
        private final T data;
        private final String identifier;
        private final IDataListener<T> listener;

        public DataLoadedCallbackRunnable(final T data, final String identifier, final IDataListener<T> listener) {
            this.data = data;
            this.identifier = identifier;
            this.listener = listener;
        }

        @Override
        public void run() {
            listener.onDataLoaded(identifier, data);
        }
    }
}
