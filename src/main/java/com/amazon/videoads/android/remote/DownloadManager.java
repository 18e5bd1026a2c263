/*
 * Fetches values of type T by URL on a Guava executor and lets callers start a fetch early.
 * prefetch stores a future keyed by URL, and the next get for that URL takes and removes it
 * instead of making a new callable. Each prefetched future therefore goes to at most one get, and
 * later gets start fresh requests. The map is guarded by the object's monitor through the
 * synchronized methods.
 */
package com.amazon.videoads.android.remote;

import com.google.common.base.Strings;
import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of IDownloadManager used to fetch data remotely.
 */
public class DownloadManager<T> implements IDownloadManager<T> {

    private static final Logger log = LoggerFactory.getLogger(DownloadManager.class);

    /**
     * Holds prefetched futures that no get has claimed yet, keyed by the exact URL string; it is a
     * plain HashMap, so every access goes through synchronized methods.
     */
    private final Map<String, ListenableFuture<T>> prefetchedRequests = new HashMap<String, ListenableFuture<T>>();
    private final IParameterizedCallableFactory<String, T> callableFactory;
    private final ListeningExecutorService executorService;

    /**
     * Principal constructor.
     * @param callableFactory The {@link IParameterizedCallableFactory} to produce callables for fetching a {@link T}.
     * @param executorService Service to manage the underlying threads where fetching will occur.
     */
    public DownloadManager(final IParameterizedCallableFactory<String, T> callableFactory,
            final ListeningExecutorService executorService) {
        this.callableFactory = callableFactory;
        this.executorService = executorService;
    }

    @Override
    public synchronized void prefetch(final String url, final RequestType requestType) {
        log.debug("prefetch request for {}", url);

        // A repeated prefetch of an unclaimed URL is ignored, even when its request type differs.
        if (prefetchedRequests.containsKey(url)) {
            log.debug("Prefetch request already exists for {}; not initiating a new request.", url);
        } else {
            log.info("Initiating new prefetch request fo fetch data from {}", url);
            // No entry exists for this URL here, so get always submits a new callable; a null or
            // empty URL throws IllegalArgumentException before anything is stored.
            ListenableFuture<T> result = get(url, requestType);
            prefetchedRequests.put(url, result);
            log.trace("Saved {} into {}.", result, prefetchedRequests);
        }
    }

    @Override
    public synchronized ListenableFuture<T> get(final String url) {
        return get(url, RequestType.DEFAULT);
    }

    @Override
    public synchronized ListenableFuture<T> get(final String url, final RequestType requestType) {
        Preconditions.checkArgument(!Strings.isNullOrEmpty(url), "url is required");

        log.debug("get request for {}", url);

        // If prefetch request exists, use that.
        ListenableFuture<T> future = prefetchedRequests.get(url);
        if (future != null) {
            log.info("Found prefetch request; not initiating a new request for {}", url);
            // Removed so that the prefetched result goes only to this caller.
            prefetchedRequests.remove(url);
        } else {
            Callable<T> callable = callableFactory.newCallable(url, requestType);
            future = executorService.submit(callable);
            log.info("Initiated request to fetch data from URL {}", url);
        }
        return future;
    }

    @Override
    public <V> ListenableFuture<V> get(
            final String url, final Function<T, V> function, final RequestType requestType) {
        // Not synchronized itself, but the inner get is; the function runs on the same executor
        // once the fetch completes, and a failed fetch fails the returned future.
        return Futures.transform(get(url, requestType), function, executorService);
    }
}
