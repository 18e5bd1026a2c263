package com.amazon.videoads.android.remote;

/**
 * Wrapper for the HttpEngine.
 *
 * The basic usage is to call the execute function using a URL.  This will execute an HTTP call
 * remotely and fetch the response.
 */
public interface IHttpEngineAdapter {
    /**
     * Executes an HTTP request at the given URL.
     * @param url URL of the remote server for which the client will make an HTTP request.
     * @return Returns an IHttpResponse, which contains the headers and server entity.
     */
    IHttpResponse execute(final String url);

    /**
     * Executes an authenticated HTTP request at the given URL.
     * @param url URL of the remote server for which the client will make an HTTP request.
     * @return Returns an IHttpResponse, which contains the headers and server entity.
     */
    IHttpResponse executeAuthenticated(final String url);
}
