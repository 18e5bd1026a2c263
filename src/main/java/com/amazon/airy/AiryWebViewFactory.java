/*
 * Builds an AiryWebView together with the collaborators it needs around a single WebView. A
 * Handler on the WebView's main looper is shared by the bridge communicator, the page loader and
 * the bridge manager. One page-level PreparedStateHolder is shared by the communicator and the
 * WebViewClient, which marks it prepared when the page finishes loading. The nested clients send
 * browser console output to the logger and serve non-POST page requests through the download
 * manager.
 */
package com.amazon.airy;

import android.os.Handler;
import android.os.Looper;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.amazon.airy.bridge.AiryApiBridge;
import com.amazon.airy.bridge.BridgeCommunicator;
import com.amazon.airy.bridge.BridgeManager;
import com.amazon.airy.fetcher.HardcodedHtmlBuilder;
import com.amazon.airy.fetcher.HtmlPageLoader;
import com.amazon.videoads.android.remote.IDownloadManager;
import com.amazon.videoads.android.remote.IHttpResponse;
import com.amazon.videoads.concurrent.FutureUtils;
import com.amazon.videoads.config.ConfigUtils;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Strings;
import com.google.common.base.Optional;

import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AiryWebViewFactory {
  private static final Logger log = LoggerFactory.getLogger(AiryWebViewFactory.class);

  /**
   * Separator for the configured JavaScript asset URL list, so a value such as "a.js,b.js" yields
   * two script URLs.
   */
  private static final String ASSET_URLS_SEPARATOR = ",";

  private AiryWebViewFactory() {}

  public static AiryWebView createView(IDownloadManager<IHttpResponse> downloadManager,
      ObjectMapper objectMapper, WebView webView, ConfigUtils.Instance appConfig) {
    if (webView == null) {
      throw new NullPointerException("webView");
    }

    // Page-level readiness, set by AiryWebViewClient.onPageFinished and passed to the
    // BridgeCommunicator; it is separate from the per-embed holder that AiryWebView.embedAiry
    // creates.
    final PreparedStateHolder webViewPreparedStateHolder = new PreparedStateHolder();

    // The Handler targets the WebView's main looper, so any work posted through it runs on the UI
    // thread, where WebView calls belong.
    final Looper mainLooper = webView.getContext().getMainLooper();
    final Handler mainThreadHandler = new Handler(mainLooper);
    final BridgeCommunicator bridgeCommunicator =
        new BridgeCommunicator(mainThreadHandler, webViewPreparedStateHolder, webView);

    final String webviewBaseUrl = appConfig.getString("webView.webviewBaseUrl");
    final Iterable<String> jsAssetUrls = appConfig.getStrings("webView.jsAssetUrls",
        ASSET_URLS_SEPARATOR);
    final HardcodedHtmlBuilder hardcodedHtmlBuilder = new HardcodedHtmlBuilder();
    // Each asset URL is added to the HTML builder in iteration order.
    for (String assetUrl : jsAssetUrls) {
      hardcodedHtmlBuilder.addJavascriptUrl(assetUrl);
    }
    final HtmlPageLoader htmlPageProvider =
        new HtmlPageLoader(mainThreadHandler, hardcodedHtmlBuilder, webView, webviewBaseUrl);
    final AiryApiBridge airyApiBridge = new AiryApiBridge(objectMapper, webView);
    // The bridge manager holds the API bridge so that the client can have it inject the bridge
    // JavaScript after each page load.
    final BridgeManager bridgeManager = new BridgeManager(mainThreadHandler);
    bridgeManager.addJsBridge(airyApiBridge);
    final WebViewClient webViewClient =
        new AiryWebViewClient(bridgeManager, downloadManager, webViewPreparedStateHolder);
    final WebChromeClient webChromeClient = new AiryWebChromeClient();

    return new AiryWebView(airyApiBridge, bridgeCommunicator, appConfig, mainThreadHandler,
        htmlPageProvider, webView, webViewClient, webChromeClient);
  }

  static class AiryWebChromeClient extends WebChromeClient {
    private static final String message = "{}({}): {}";

    private AiryWebChromeClient() {}

    @Override
    public boolean onConsoleMessage(final ConsoleMessage consoleMessage) {
      if (consoleMessage == null) {
        throw new NullPointerException("consoleMessage");
      }
      // Maps console levels onto the logger; TIP, LOG and any other level fall through to info.
      switch (consoleMessage.messageLevel()) {
        case DEBUG:
          log.debug(message, consoleMessage.sourceId(), consoleMessage.lineNumber(),
              consoleMessage.message());
          break;
        case ERROR:
          log.error(message, consoleMessage.sourceId(), consoleMessage.lineNumber(),
              consoleMessage.message());
          break;
        case WARNING:
          log.warn(message, consoleMessage.sourceId(), consoleMessage.lineNumber(),
              consoleMessage.message());
          break;
        default:
          log.info(message, consoleMessage.sourceId(), consoleMessage.lineNumber(),
              consoleMessage.message());
          break;
      }

      // we handled this console event.
      return true;
    }
  }

  static class AiryWebViewClient extends WebViewClient {
    private static final String POST = "POST";
    /**
     * Maximum wait, in milliseconds, passed to FutureUtils.getValue for each intercepted download.
     */
    private static final int TIMEOUT_MILLIS = 5000;

    private final PreparedStateHolder preparedStateHolder;
    private final BridgeManager bridgeManager;
    private final IDownloadManager<IHttpResponse> downloadManager;

    private AiryWebViewClient(final BridgeManager bridgeManager,
        final IDownloadManager<IHttpResponse> downloadManager,
        final PreparedStateHolder preparedStateHolder) {
      this.bridgeManager = bridgeManager;
      this.downloadManager = downloadManager;
      this.preparedStateHolder = preparedStateHolder;
    }

    /**
     * Returning null lets the WebView load the resource itself, which happens for POST requests,
     * for a missing download result, and for a response with an empty reason phrase.
     */
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view,
        final WebResourceRequest request) {
      WebResourceResponse webResourceResponse = null;
      final String method = request.getMethod();
      if (POST.equalsIgnoreCase(method)) {
        // Not presently intercepting post requests
        log.warn("Intercepting post requests is not supported.");
      } else {
        final String url = request.getUrl().toString();
        log.debug("Intercepting WebView request for {}", url);
        // WebView calls this method off the UI thread, and this fetch blocks it until a result
        // arrives or the timeout passes.
        final Future<IHttpResponse> responseFuture = this.downloadManager.get(url);
        final Optional<IHttpResponse> fetchResponse = FutureUtils.getValue(responseFuture,
            IHttpResponse.class, TIMEOUT_MILLIS, TimeUnit.MILLISECONDS);
        if (fetchResponse.isPresent()) {
          IHttpResponse httpResponse = fetchResponse.get();
          String reason = httpResponse.getMessage(); // a.k.a Reason Phrase
          // The WebResourceResponse constructor that takes a status code rejects an empty reason
          // phrase with IllegalArgumentException, so such responses are skipped instead.
          if (Strings.isNullOrEmpty(reason)) {
            log.warn(
                "Unable to intercept request for {} because response message/reason phrase is empty.",
                url);
          } else {
            webResourceResponse = new WebResourceResponse(httpResponse.getMimeType(),
                httpResponse.getEncoding(), httpResponse.getStatusCode(), reason,
                httpResponse.getHeaders(), httpResponse.getBody());
          }
        } else {
          log.error("Unable to find data for {}", url);
        }
      }
      return webResourceResponse;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
      // onPageFinished can fire more than once, and setPrepared notifies listeners only the first
      // time, while the bridge JavaScript is injected again after every load.
      this.preparedStateHolder.setPrepared();
      this.bridgeManager.injectJavascriptForBridges();
    }
  }
}
