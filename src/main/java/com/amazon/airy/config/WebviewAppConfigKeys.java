package com.amazon.airy.config;

/** Configuration keys for fetching or using with the WebView. */
public class WebviewAppConfigKeys {
    private final static String PREFIX = "webView.";
    public final static String JS_ASSET_URLS = PREFIX + "jsAssetUrls";
    /**
     * Unlike the other keys, this has no "webView." prefix and is the bare method name.
     */
    public static final String AIRY_EMBED_METHOD_NAME = "embed";
    public static final String WEBVIEW_BASE_URL = PREFIX + "webviewBaseUrl";
    public static final String ALLOW_MIXED_CONTENT = PREFIX + "allowMixedContent";
}
