/*
 * Implements the java.net CookieHandler contract on top of the injected WebKit CookieManager. get
 * reads the stored cookie string for the URI and returns it as one Cookie request header. put
 * copies each Set-Cookie response value for the URI into the manager. flush asks the manager to
 * persist what it holds.
 */
package com.amazon.videoads.android.util;

import android.text.TextUtils;
import android.webkit.CookieManager;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link CookieHandler} backed by the WebKit {@link CookieManager}.
 */
@Singleton
public class WebKitCookieHandler extends CookieHandler {

    private static final Logger log = LoggerFactory.getLogger(WebKitCookieHandler.class);

    static final String HTTP_REQUEST_COOKIE_HEADER = "Cookie";
    static final String HTTP_RESPONSE_COOKIE_HEADER = "Set-Cookie";
    /**
     * put tries the Set-Cookie key first and falls back to this lower-case form, set-cookie, only
     * when that lookup returns null.
     */
    private static final String HTTP_RESPONSE_COOKIE_HEADER_GINGERBREAD = HTTP_RESPONSE_COOKIE_HEADER.toLowerCase();

    private final CookieManager webkitCookieManager;

    @Inject
    public WebKitCookieHandler(final CookieManager webkitCookieManager) {
        this.webkitCookieManager = webkitCookieManager;
    }

    /**
     * Access cookies from the underlying Webkit cookie manager.
     */
    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        log.debug("Getting cookies for " + uri);
        final String cookieString = webkitCookieManager.getCookie(uri.toString()); // e.g., "foo=bar; foo2=bar2"
        log.debug("Found cookies: " + !TextUtils.isEmpty(cookieString));
        // A null or empty cookie string yields an empty map, so no Cookie header is sent.
        // Otherwise the whole semicolon-separated string, e.g. foo=bar; foo2=bar2, becomes the
        // header's single value.
        return TextUtils.isEmpty(cookieString) ? Collections.<String,List<String>>emptyMap() :
                Collections.singletonMap(HTTP_REQUEST_COOKIE_HEADER, Collections.singletonList(cookieString));
    }

    /**
     * Store cookies into the underlying Webkit cookie manager.
     */
    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        log.debug("Putting cookies for " + uri);
        List<String> cookieList = responseHeaders.get(HTTP_RESPONSE_COOKIE_HEADER);
        if (cookieList == null) {
            // Fall back to the lower-case header name
            cookieList = responseHeaders.get(HTTP_RESPONSE_COOKIE_HEADER_GINGERBREAD);
        }
        // A missing or empty list under both header names writes nothing. Each header value is
        // passed to setCookie on its own, keyed by the full URI string.
        if (cookieList != null && !cookieList.isEmpty()) {
            for (String cookie : cookieList) {
                log.trace("Writing cookie for " + uri);
                webkitCookieManager.setCookie(uri.toString(), cookie);
            }
        }
    }

    /**
     * Delegates to {@link CookieManager#flush()}.
     */
    public void flush() {
        webkitCookieManager.flush();
    }
}
