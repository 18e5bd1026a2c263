/*
 * Sends HTTP GET requests through a shared OkHttp client and wraps each result as an
 * IHttpResponse. Both entry points start from a builder carrying the language tag and user agent.
 * The authenticated one adds token, build-number, accept-type and session headers. Both then go
 * through executeRequest, which first clears the client's response cache once it reaches 90
 * percent of its limit. Call failures come out as unchecked exceptions, while a missing token
 * yields null.
 */
package com.amazon.videoads.android.remote;

import android.os.Build;

import com.amazon.videoads.android.identity.TokenManager;
import com.google.common.base.Throwables;
import com.google.common.base.Optional;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class OkHttpEngineAdapter implements IHttpEngineAdapter {
    private static final Logger log = LoggerFactory.getLogger(OkHttpEngineAdapter.class);

    /**
     * Sent as the accept-type header, and only on authenticated requests.
     */
    private static final String FIRE_TV_ACCEPT_TYPE =
            "com.amazon.mediabrowse.response@1," +
                    "com.amazon.mediabrowse.cacheablereference@1";

    static class HeaderName {
        private static final String ACCEPT_LANGUAGE = "Accept-Language";
        private static final String ACCEPT_TYPE = "x-amzn-accept-type";
        private static final String ACCESS_TOKEN = "x-amz-access-token";
        private static final String BUILD_NUMBER = "x-amzn-build-number";
        private static final String SESSION_ID = "x-amzn-session-id";
        private static final String USER_AGENT = "User-Agent";

        private HeaderName() {
        }
    }

    /**
     * This is the fraction of the cache's maximum size at which eviction starts. With a
     * 10,000,000-byte limit the threshold is 9,000,000 bytes.
     */
    private static final double MODIFIER_FOR_CACHE_EVICTION = 0.9;

    private final OkHttpClient okHttpClient;
    private final String userAgent;
    private final String sessionId;
    private final String languageTag;
    private final TokenManager tokenManager;
    private final Cache cache;

    @Inject
    public OkHttpEngineAdapter(
            final OkHttpClient okHttpClient,
            @Named("userAgent") final String userAgent,
            @Named("sessionId") final String sessionId,
            final TokenManager tokenManager) {
        // The client's cache is read once here, so a cache set on the client later is not seen. A
        // null cache means every eviction check returns false.
        this.cache = okHttpClient.getCache();
        this.okHttpClient = okHttpClient;
        this.userAgent = userAgent;
        this.sessionId = sessionId;
        this.tokenManager = tokenManager;

        // The locale is read once at construction, so a later change of the default locale does
        // not change the Accept-Language header.
        this.languageTag = Locale.getDefault().toLanguageTag();
    }

    @Override
    public IHttpResponse execute(final String url) {
        final Request.Builder requestBuilder = getRequestBuilder(url);
        final Request request = requestBuilder.build();
        return executeRequest(request);
    }

    @Override
    public IHttpResponse executeAuthenticated(final String url) {
        // Without a token no request is sent and null is returned, so callers must check for null
        // before using the response.
        final Optional<String> tokenOptional = tokenManager.getAccessToken();
        if (tokenOptional.isPresent()) {
            final String accessToken = tokenOptional.get();
            log.debug("Found access token");
            // Builder header calls replace any earlier value with the same name, so these add to
            // the two base headers without duplicating them.
            final Request request = getRequestBuilder(url)
                    .header(HeaderName.ACCESS_TOKEN, accessToken)
                    .header(HeaderName.BUILD_NUMBER, Build.DISPLAY)
                    .header(HeaderName.ACCEPT_TYPE, FIRE_TV_ACCEPT_TYPE)
                    .header(HeaderName.SESSION_ID, sessionId)
                    .build();
            return executeRequest(request);
        } else {
            log.error("Unable to execute authenticated request as unable to determine access token.");
            return null;
        }
    }

    private IHttpResponse executeRequest(final Request request) {
        evictCacheIfNecessary();

        // Checked exceptions from the call, such as IOException, are wrapped in
        // IllegalStateException, and runtime exceptions are rethrown unchanged. In both cases the
        // caller gets no response object.
        try {
            final Response rawResponse = okHttpClient.newCall(request).execute();
            return new OkHttpResponse(rawResponse);
        } catch (Exception e) {
            log.warn("Unable to make a service call", e);
            Throwables.propagateIfInstanceOf(e, RuntimeException.class);
            throw new IllegalStateException(e);
        }
    }

    /**
     * Synchronized so that concurrent requests cannot check and evict at the same time. If
     * eviction fails, the failure is logged and the request still goes ahead.
     */
    private synchronized void evictCacheIfNecessary() {
        if (isCacheFull()) {
            try {
                log.warn("Evicting {}", cache);
                cache.evictAll();
            } catch (IOException e) {
                log.warn("Unable to evict {}", cache, e);
            }
        }
    }

    /**
     * Returns false when there is no cache or when its size cannot be read. For example, at
     * 9,500,000 of 10,000,000 bytes it returns true, because 9,500,000 is at least 9,000,000.
     */
    private boolean isCacheFull() {
        boolean fullOrFalse = false;

        if (cache != null) {
            final long maxSize = cache.getMaxSize();
            try {
                final long currentSize = cache.getSize();
                log.debug("Found cache size to be {}/{}", currentSize, maxSize);
                fullOrFalse = cache.getSize() >= maxSize * MODIFIER_FOR_CACHE_EVICTION;
            } catch (IOException e) {
                log.warn("Unable to determine whether or not the cache is full. Defaulting to false.", e);
            }
        }

        return fullOrFalse;
    }

    private Request.Builder getRequestBuilder(final String url) {
        // Sets the two headers shared by every request; callers add any further headers to the
        // returned builder before building.
        return new Request.Builder()
                .header(HeaderName.ACCEPT_LANGUAGE, languageTag)
                .header(HeaderName.USER_AGENT, userAgent)
                .url(url);
    }
}
