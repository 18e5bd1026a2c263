package com.amazon.airy.bridge;

import android.webkit.WebView;

import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.android.util.ThreadUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subclasses are responsible for implementing the JavaScript interface of a
 * class for the JavaScript to see via the WebView. The name of the interface
 * that will show up in JS is given by {@link #getJsInterfaceName()} and the JS that will be
 * loaded into the WebView by {@link #getJsInjectString()}.
 */
public abstract class JavascriptBridge {
    private static final Logger log = LoggerFactory.getLogger(JavascriptBridge.class);

    private final WebView webView;

    public JavascriptBridge(WebView webview) {
        // A null WebView is rejected here, so getWebView and the UI-thread methods never see null.
        if (webview == null) {
            throw new NullPointerException("webView");
        }
        this.webView = webview;
    }

    public WebView getWebView() {
        return this.webView;
    }

    /** Returns the JavaScript that injects the implementation of the JavaScript interface methods. */
    protected abstract String getJsInjectString();

    /**
     * Gets the interface name to use in the WebView JavaScript, i.e. to call:
     * 
     * <pre>
     * window.AiryApiBridge.foo();
     * </pre>
     * 
     * would need to return "AiryApiBridge".
     * <p>
     * Note: do not return trailing '.'
     */
    protected abstract String getJsInterfaceName();

    /** Inject methods into the WebView and on to the global JavaScript context. */
    @RequiresUiThread
    public final void injectJs() {
        ThreadUtils.assertOnUiThread();
        // The inject string is passed straight to loadUrl, so it must be in a form loadUrl will
        // run inside the current page.
        webView.loadUrl(getJsInjectString());
        log.info("Injected additional JS methods");
    }

    /** Attaches this bridge to the Android WebView. */
    @RequiresUiThread
    public final void attachToWebView() {
        ThreadUtils.assertOnUiThread();
        // The registered object becomes visible to page JavaScript only after the next page load.
        webView.addJavascriptInterface(this, getJsInterfaceName());
        log.info("Attached to WebView");
    }

    /** Detaches this bridge from the Android WebView. */
    @RequiresUiThread
    public final void detachFromWebView() {
        ThreadUtils.assertOnUiThread();
        // Removal looks the object up by name, so getJsInterfaceName must return the same value it
        // returned when attaching.
        webView.removeJavascriptInterface(getJsInterfaceName());
        log.info("Detached from WebView");
    }
}
