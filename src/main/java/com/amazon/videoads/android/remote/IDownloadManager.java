package com.amazon.videoads.android.remote;

import com.google.common.base.Function;
import com.google.common.util.concurrent.ListenableFuture;

/**
 * Simple interface for defining a DownloadManager that can be used asynchronously to fetch data.
 *
 * The implementation manages a ListeningExecutorService to spawn threads to perform fetching remote data.
 */
public interface IDownloadManager<T> {
    /**
     * Notifies the DownloadManager to fetch data from a remote server in advance of the get command.
     * @param url URL of the remote data.
     * @param requestType Type of request being made.
     */
    void prefetch(String url, RequestType requestType);

    /**
     * Fetches data from a remote server as a future.
     * @param url URL of the remote data.
     * @return A future that will contain the data when it is available.
     */
    ListenableFuture<T> get(String url);

    /**
     * Fetches data from a remote server as a future.
     * @param url URL of the remote data.
     * @param requestType Type of request being made.
     * @return A future that will contain the data when it is available.
     */
    ListenableFuture<T> get(String url, RequestType requestType);

    /**
     * Fetches data from a remote server and use that data as an argument to the given Function.
     * @param url URL of the remote data.
     * @param transformFunction Function that will accept a data of type {@link T} and return a new type {@link V}.
     * @param requestType Type of request being made.
     * @return A future that will contain the result or an Exception.
     */
    <V> ListenableFuture<V> get(String url, Function<T, V> transformFunction, RequestType requestType);
}
