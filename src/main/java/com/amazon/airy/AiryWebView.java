/*
 * Wraps an Android WebView so that Airy can be embedded in it from a background thread. The
 * constructor posts a runnable to the main thread, which configures the WebView and then counts
 * down a latch. prepare and embedAiry both block on that latch for up to five seconds, then load
 * the host HTML. embedAiry then creates a per-embed prepared-state holder, bridge communicator and
 * callback manager, and registers the event bindings. Only after that does it run the JavaScript
 * embed command, and it returns an AiryInstance that shares those three objects.
 */
package com.amazon.airy;

import android.os.Handler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.airy.bridge.AiryApiBridge;
import com.amazon.airy.bridge.AiryBridgeCommunicator;
import com.amazon.airy.bridge.BridgeCommunicator;
import com.amazon.airy.bridge.CallbackManager;
import com.amazon.airy.fetcher.AiryEmbedCommandProvider;
import com.amazon.airy.fetcher.HtmlPageLoader;
import com.amazon.airy.util.IAiryCallback;
import com.amazon.videoads.android.util.ApplicationUtils;
import com.amazon.videoads.android.util.ThreadUtils;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.base.Throwables;
import com.google.common.base.Preconditions;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class AiryWebView {
    private final static Logger log = LoggerFactory.getLogger(AiryWebView.class);

    /**
     * Event name that, once delivered through the callback manager, marks the instance created by
     * embedAiry as prepared.
     */
    public final static String PREPARED_EVENT_NAME = "rendererready";

    private final WebView webView;
    private final AiryEmbedCommandProvider embedCommandProvider;
    private final BridgeCommunicator bridgeCommunicator;
    private final HtmlPageLoader htmlPageLoader;
    private final AiryApiBridge apiBridge;
    /**
     * Starts at one and is counted down once by ConfigureWebviewRunnable on the UI thread; after
     * that, every await returns at once.
     */
    private final CountDownLatch webViewConfiguredLatch;
    private final int WEBVIEW_CONFIGURED_LATCH_INIT_VALUE = 1;
    /**
     * Upper bound, in seconds, that callers block for configuration before
     * waitForWebviewToConfigure fails.
     */
    private final int WEBVIEW_CONFIGURED_LATCH_WAIT_SECONDS = 5;

    AiryWebView(AiryApiBridge apiBridge, BridgeCommunicator bridgeCommunicator, ConfigUtils.Instance appConfig,
                Handler mainThreadHandler, HtmlPageLoader htmlPageLoader, WebView webView, WebViewClient webViewClient,
                WebChromeClient webChromeClient) {
        // Checked up front so that a null fails on the caller's thread rather than later, inside
        // the runnable posted to the main thread.
        if (webView == null) {
            throw new NullPointerException("webView");
        }

        this.apiBridge = apiBridge;
        this.bridgeCommunicator = bridgeCommunicator;
        this.htmlPageLoader = htmlPageLoader;
        this.webView = webView;

        // The configured embed method name goes to the command provider, which builds the
        // JavaScript call that embedAiry issues.
        String airyEmbedMethodName = appConfig.getString("embed");
        this.embedCommandProvider = new AiryEmbedCommandProvider(airyEmbedMethodName);

        this.webViewConfiguredLatch = new CountDownLatch(WEBVIEW_CONFIGURED_LATCH_INIT_VALUE);
        // Defaults to false, which the runnable maps to the strict mixed content mode.
        boolean isMixedContentEnabled = appConfig.getBoolean("webView.allowMixedContent", false);
        Runnable configureWebViewRunnable = new ConfigureWebviewRunnable(webView, webViewClient, webChromeClient,
                webViewConfiguredLatch, isMixedContentEnabled);
        // Configuration is posted rather than run inline because WebView setup belongs on the UI
        // thread; the constructor returns before it finishes, and the latch tracks when it is
        // done.
        mainThreadHandler.post(configureWebViewRunnable);
    }

    /**
     * Prepares the webview for embedding Airy without actually embedding Airy. This will wait until the webview is properly
     * configured and then load the webview html into the webview once.
     */
    public final void prepare() {
        // Fails fast on the UI thread, because blocking there on the latch would stall the very
        // thread that must run the configure runnable, so the wait could only time out.
        ThreadUtils.assertNotOnUiThread();

        waitForWebviewToConfigure();
        // embedAiry repeats both of these steps, so prepare only moves the configuration wait and
        // the page load earlier.
        htmlPageLoader.loadHtmlIntoWebviewOnce();
    }


    /**
     * Embeds Airy into this WebView. Must not be called from the UI thread.
     *
     * @param airyConfig the airy configuration.
     * @return An AiryInstance referring to the newly-embedded Airy.
     */
    public final AiryInstance embedAiry(final AiryConfiguration airyConfig) {
        log.info("Embedding Airy with {}", airyConfig);
        // The UI-thread check happens inside this wait, so embedAiry must not run on the UI thread
        // either.
        waitForWebviewToConfigure();
        htmlPageLoader.loadHtmlIntoWebviewOnce();

        // Now that we have correctly instantiated all of the components we can actually
        // start to be able to communicate with Airy

        // This is used by the AiryInstance to determine if Airy is ready for communications.
        final PreparedStateHolder airyPreparedStateHolder = new PreparedStateHolder();

        // This is used by the AiryInstance to execute javascript calls into Airy.
        // It's also needed to initialize the CallbackManager.
        final AiryBridgeCommunicator airyBridgeCommunicator = new AiryBridgeCommunicator(this.bridgeCommunicator,
                airyPreparedStateHolder);

        // The CallbackManager handles the events that come out of Airy.
        final CallbackManager callbackManager = new CallbackManager(airyBridgeCommunicator);
        // The manager is registered with the API bridge before any binding is made or the embed
        // command runs, so events coming out of the page reach it from the start.
        this.apiBridge.addEventListener(callbackManager);
        callbackManager.adBindAll(airyConfig.getAdBindingMap());
        callbackManager.bindAll(airyConfig.getBindingMap());
        // This callback sets only this embed's holder, which is separate from any holder that the
        // shared bridgeCommunicator was built with.
        callbackManager.bind(PREPARED_EVENT_NAME, new IAiryCallback() {
            @Override
            public String getIdentifier() {
                return AiryWebView.class.getSimpleName();
            }

            @Override
            public void call(String event, EventContext context) {
                log.info("Setting {} to prepared.", airyPreparedStateHolder);
                airyPreparedStateHolder.setPrepared();
            }
        });

        log.info("Executing JS command to embed Airy in the WebView");
        String airyEmbedCommand = this.embedCommandProvider.getCommand(airyConfig);
        // Runs last so that the bindings above are in place before Airy starts emitting events;
        // the returned instance reads readiness from the same holder that the callback sets.
        this.bridgeCommunicator.executeJavascript(airyEmbedCommand);

        return new AiryInstance(airyBridgeCommunicator, callbackManager, airyPreparedStateHolder);
    }


    /**
     * Blocks the calling background thread until the UI-thread configuration releases the latch; a
     * timeout raises IllegalStateException through checkState.
     */
    private void waitForWebviewToConfigure() {
        try {
            ThreadUtils.assertNotOnUiThread();
            boolean webviewConfigured = this.webViewConfiguredLatch.await(WEBVIEW_CONFIGURED_LATCH_WAIT_SECONDS, TimeUnit.SECONDS);
            Preconditions.checkState(webviewConfigured, "webViewConfiguredLatch timed out while waiting for webview to configure");
        } catch (InterruptedException e) {
            // Restores the interrupt flag before Throwables.propagate wraps the checked exception
            // in a RuntimeException.
            Thread.currentThread().interrupt();
            Throwables.propagate(e);
        }
    }

    /**
     * Runs once on the UI thread; because counting down the latch is its last step, an exception
     * earlier in run leaves every waiter to time out after five seconds.
     */
    static final class ConfigureWebviewRunnable implements Runnable {
        private final WebView webView;
        private final WebViewClient webViewClient;
        private final WebChromeClient webChromeClient;
        private final CountDownLatch webViewConfiguredSignal;
        private final boolean allowMixedContent;

        public ConfigureWebviewRunnable(WebView webView, WebViewClient webViewClient, WebChromeClient webChromeClient,
                                        CountDownLatch webViewConfiguredSignal, boolean allowMixedContent) {
            this.webView = webView;
            this.webViewClient = webViewClient;
            this.webChromeClient = webChromeClient;
            this.webViewConfiguredSignal = webViewConfiguredSignal;
            this.allowMixedContent = allowMixedContent;
        }

        @Override
        public final void run() {
            ThreadUtils.assertOnUiThread();

            // Only enabled on debug builds.
            if (ApplicationUtils.isDebugBuild.get()) {
                WebView.setWebContentsDebuggingEnabled(true);
            }
            webView.setBackgroundColor(0xFF000000);

            webView.setWebViewClient(this.webViewClient);
            webView.setWebChromeClient(webChromeClient);

            WebSettings settings = webView.getSettings();
            // JavaScript must be enabled for the embed command and the bridge calls, and dropping
            // the user-gesture requirement lets media start playing without a tap.
            settings.setJavaScriptEnabled(true);
            settings.setMediaPlaybackRequiresUserGesture(false);
            settings.setDisplayZoomControls(false);
            settings.setSupportZoom(false);
            settings.setUseWideViewPort(false);
            settings.setLoadWithOverviewMode(false);
            // Matches the WebSettings constants: 0 is MIXED_CONTENT_ALWAYS_ALLOW and 1 is
            // MIXED_CONTENT_NEVER_ALLOW.
            int mixedContentSetting = allowMixedContent ? 0 : 1;
            log.info("Using mixed content mode {} as allowing mixed content is set to: {}", mixedContentSetting,
                    allowMixedContent);
            settings.setMixedContentMode(mixedContentSetting);

            webView.setInitialScale(100);
            // Must remain the final step so that waiters proceed only after every setting above
            // has been applied.
            this.webViewConfiguredSignal.countDown();
        }
    }
}
