/*
 * Adapts an OkHttp Response to the IHttpResponse interface, reading each value from the wrapped
 * response when asked. Body and content-type access go through the response body, and getBody
 * returns null instead of throwing when the stream cannot be opened.
 */
package com.amazon.videoads.android.remote;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OkHttpResponse implements IHttpResponse {
    private static final Logger log = LoggerFactory.getLogger(OkHttpResponse.class);

    static class Header {
        private static final String CONTENT_ENCODING = "Content-Encoding";

        private Header() {
        }
    }

    private final Response okResponse;

    public OkHttpResponse(final Response okResponse) {
        this.okResponse = okResponse;
    }

    @Override
    public String getMimeType() {
        // Returns null when the body has no content type; otherwise it returns the full media type
        // string, parameters such as a charset included.
        String mimeType = null;
        final MediaType contentType = okResponse.body().contentType();
        if (contentType != null) {
            mimeType = contentType.toString();
        }
        return mimeType;
    }

    @Override
    public String getEncoding() {
        return okResponse.header(Header.CONTENT_ENCODING);
    }

    @Override
    public InputStream getBody() {
        // An IOException is logged and turned into null, so callers must check the result before
        // reading from it.
        InputStream body = null;
        try {
            body = okResponse.body().byteStream();
        } catch (final IOException e) {
            log.error("Unable to retrieve {} from {}", InputStream.class.getSimpleName(), okResponse, e);
        }
        return body;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A header name that appears several times keeps only the single value that get returns
        // for it. The branch with no headers returns an immutable empty map, while the other
        // branch returns a mutable one.
        Map<String, String> headersMap;
        final Headers headers = okResponse.headers();
        if (headers == null) {
            headersMap = Collections.emptyMap();
        } else {
            headersMap = new HashMap<>();
            for (final String headerName : headers.names()) {
                final String headerValue = headers.get(headerName);
                headersMap.put(headerName, headerValue);
            }

            log.debug("Found headers {} for {}", headers, okResponse);
        }

        return headersMap;
    }

    @Override
    public String getMessage() {
        return okResponse.message();
    }

    @Override
    public int getStatusCode() {
        return okResponse.code();
    }
}
