package com.amazon.videoads.android.remote;

import java.io.InputStream;
import java.util.Map;

/**
 * Represents an HTTP response from an HTTP client.
 *
 * Note that accessing the response body is handled as an InputStream.
 */
public interface IHttpResponse {
    /**
     * Gets the underlying input stream from the body of the request
     *
     * @return the body of the response
     */
    InputStream getBody();

    /**
     * Gets a map containing the response headers
     *
     * @return the headers for the response
     */
    Map<String, String> getHeaders();

    /**
     * Gets the HTTP status code
     *
     * @return the HTTP status code of the response
     */
    int getStatusCode();

    /**
     * Get the HTTP status message
     *
     * @return the HTTP status message
     */
    String getMessage();

    /**
     * Get the MIME type of the response
     *
     * @return the MIME type of the response
     */
    String getMimeType();

    /**
     * Get the encoding of the response body
     *
     * @return the encoding of the response body
     */
    String getEncoding();
}
