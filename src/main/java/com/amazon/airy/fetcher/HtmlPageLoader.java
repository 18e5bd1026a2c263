/*
 * Loads the page from HardcodedHtmlBuilder into a WebView at most once per loader. The HTML is
 * built on the calling thread, and the load itself is posted to the UI thread through the supplied
 * Handler.
 */
package com.amazon.airy.fetcher;

import android.os.Handler;
import android.webkit.WebView;

import com.amazon.videoads.android.util.ThreadUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlPageLoader {
    private static final String MIME_TYPE_HTML = "text/html; charset=UTF-8";

    private static final Logger log = LoggerFactory.getLogger(HtmlPageLoader.class);

    private final Handler uiHandler;
    private final HardcodedHtmlBuilder htmlBuilder;
    private final WebView webView;
    private final String webviewBaseUrl;
    /**
     * Guarded by this object's monitor; once true it stays true, so later calls only log.
     */
    private boolean hasPageLoadBeenAttempted = false;

    public HtmlPageLoader(Handler uiHandler,
                          HardcodedHtmlBuilder htmlBuilder,
                          WebView webView,
                          String webviewBaseUrl) {
        this.uiHandler = uiHandler;
        this.htmlBuilder = htmlBuilder;
        this.webView = webView;
        this.webviewBaseUrl = webviewBaseUrl;
    }

    /**
     * Synchronization makes the check and the setting of the flag atomic, so two racing callers
     * cannot both post a load.
     */
    public synchronized void loadHtmlIntoWebviewOnce() {
        if (hasPageLoadBeenAttempted) {
            log.info("Data has already been loaded into {}", webView);
        } else {
            loadHtmlIntoWebview();
        }
    }

    /** Load the HTML page into the webview on the UI thread. */
    private void loadHtmlIntoWebview() {
        log.debug("Loading initial HTML page into {}.", webView);

        final String data = htmlBuilder.build();

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ThreadUtils.assertOnUiThread();
                // The base URL is what relative URLs in the page resolve against.
                webView.loadDataWithBaseURL(webviewBaseUrl, data, MIME_TYPE_HTML, null, null);
            }
        });
        // The flag is set as soon as the load is posted, before it has run, so a load that later
        // fails is not retried.
        hasPageLoadBeenAttempted = true;
    }
}
