package com.amazon.airy.bridge;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.airy.util.ResourceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * JS/Java bridge for a {@code WebView}
 * Limited in scope to full screen controls.
 */
public class AiryFullscreenBridge extends JavascriptBridge {
    /**
     * Name of this JavaScriptInterface within the WebView.
     * <p/>
     * Can be accessed by calling {@code window.AiryFullscreenBridge} in the WebView's embedded JavaScript
     * <p/>
     * IMPORTANT: If changing the name, please search and replace every usage of {@code AiryFullscreenBridge}.
     */
    static final String JS_INTERFACE_NAME = "AiryFullscreenBridge";

    /**
     * Loaded once, when the class is initialised. The "javascript:" prefix lets loadUrl run the
     * file as script.
     */
    private static final String JAVASCRIPT_CONVENIENCE_METHODS = "javascript:" + ResourceUtils
        .loadResourceAsString(AiryFullscreenBridge.class, "js/AiryFullscreenBridge.js");

    private static final Logger log = LoggerFactory.getLogger(AiryFullscreenBridge.class);

    /**
     * The package prefix is part of the name, so getIdentifier is called with null type and
     * package.
     */
    private static final String IDENTIFIER_STATUS_BAR = "android:dimen/status_bar_height";
    private static final String IDENTIFIER_NAV_BAR = "android:dimen/navigation_bar_height";

    /**
     * Constants describing the layoutParams JSON object.
     * Ensure that this matches the JavaScript object in AiryFullscreenBridge.js
     */
    private static class LayoutParamsConstants {
        /**
         * These keys form the JSON handed to the page. They must match the object read in
         * AiryFullscreenBridge.js.
         */
        private static final String ORIENTATION = "orientation";
        private static final String LANDSCAPE = "landscape";
        private static final String PORTRAIT = "portrait";
        private static final String NAV_BAR_HEIGHT = "navBarHeight";
        private static final String STATUS_BAR_HEIGHT = "statusBarHeight";
        private static final String IS_FULLSCREEN = "isFullscreen";

        // Flags to hide the system bars in immersive fullscreen.
        private static final int STABLE_NAV_HIDDEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE
            | View.SYSTEM_UI_FLAG_LOW_PROFILE;

        // Flag to show nav bars
        private static final int STABLE_NAV_SHOWN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        // Stable layout flags.
        private static final int STABLE_NAV = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

        private LayoutParamsConstants() {
            // prevent instantiation
        }
    }

    /**
     * Does nothing once fullscreen has been exited. With a positive timeout and no window focus,
     * it retries every timeout period; e.g. with 3000 it checks every 3 s until focus returns.
     * With a timeout of 0 or less it hides at once.
     */
    @NonNull
    private final Runnable hideSystemBarsAction = new Runnable() {
        @Override
        public void run() {
            if (isFullscreen()) {
                if (activity.hasWindowFocus() || hideSystemBarsTimeoutMillis <= 0) {
                    // Sets FLAG_FULLSCREEN again, because showSystemBarsAction forced
                    // FLAG_FORCE_NOT_FULLSCREEN.
                    enterFullscreenAction.run();
                    decorView.setSystemUiVisibility(LayoutParamsConstants.STABLE_NAV_HIDDEN);
                    triggerCallbacks();
                } else {
                    handler.postDelayed(hideSystemBarsAction, hideSystemBarsTimeoutMillis);
                }
            }
        }
    };

    /**
     * Required timer for showSystemBarsAction.
     * Otherwise hideSystemBarsAction will autohide the bars before its issuing clients expect.
     */
    private volatile int hideSystemBarsTimeoutMillis;

    @NonNull
    private final Runnable showSystemBarsAction = new Runnable() {
        @Override
        public void run() {
            // Cancels any pending hide so the timeout restarts from now. Two calls with 5000, one
            // second apart, hide the bars 5 s after the second call.
            handler.removeCallbacks(hideSystemBarsAction);
            // setFlags(value, mask) sets FORCE_NOT_FULLSCREEN and clears FULLSCREEN in one step.
            window.setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            decorView.setSystemUiVisibility(LayoutParamsConstants.STABLE_NAV_SHOWN);
            // A timeout of 0 or less leaves the bars shown until hideSystemBars or exitFullscreen.
            if (hideSystemBarsTimeoutMillis > 0) {
                handler.postDelayed(hideSystemBarsAction, hideSystemBarsTimeoutMillis);
            }
            triggerCallbacks();
        }
    };

    @NonNull
    private final Runnable enterFullscreenAction = new Runnable() {
        @Override
        public void run() {
            // Sets FULLSCREEN and clears FORCE_NOT_FULLSCREEN, which would otherwise override it.
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                            WindowManager.LayoutParams.FLAG_FULLSCREEN
                                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            // Set before triggerCallbacks so the JSON sent to the page reports true.
            isFullscreen = true;
            triggerCallbacks();
        }
    };

    @NonNull
    private final Runnable exitFullscreenAction = new Runnable() {
        @Override
        public void run() {
            // A hide still pending is harmless: hideSystemBarsAction checks isFullscreen first.
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN
                | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            // Set before triggerCallbacks so the page sees the new state.
            isFullscreen = false;
            triggerCallbacks();
        }
    };

    @NonNull
    private View decorView;
    @NonNull
    private final Activity activity;
    @NonNull
    private final Window window;
    @NonNull
    private final Handler handler;

    /**
     * Written on the UI thread and read by getLayoutParamsJava on the JavaScript thread.
     */
    private volatile boolean isFullscreen;

    /**
     * Read once at construction and not refreshed afterwards.
     */
    private int navBarHeightPx;
    private int statusBarHeightPx;

    public int getNavBarHeightPx() {
        return navBarHeightPx;
    }

    public int getStatusBarHeightPx() {
        return statusBarHeightPx;
    }

    /**
     * Determine fullscreen state.
     *
     * @return true if full screen mode is active; false otherwise.
     */
    public boolean isFullscreen() {
        return this.isFullscreen;
    }

    /**
     * AiryFullscreenBridge constructor.
     * This is package-private to enable contained tests, but users should use the public constructor.
     *
     * @param webView for attaching this {@code AiryFullscreenBridge}. Can not be null.
     * @param activity of the current context. Can not be null
     * @param handler the UI thread {@code Handler}. WebView API demands that the specified callback methods are on the UI thread.
     * @throws NullPointerException if any parameters are null.
     */
    AiryFullscreenBridge(@NonNull WebView webView, @NonNull Activity activity, @NonNull Handler handler) {
        super(webView);

        this.activity = activity;
        this.handler = handler;

        this.window = activity.getWindow();
        this.decorView = window.getDecorView();

        this.navBarHeightPx = getNavBarHeight();
        this.statusBarHeightPx = getStatusBarHeight();
    }

    /**
     * AiryFullscreenBridge constructor.
     *
     * @param webView for attaching this {@code AiryFullscreenBridge}. Can not be null.
     * @param activity  of the current context. Can not be null
     * @throws NullPointerException if any parameters are null.
     */
    public AiryFullscreenBridge(@NonNull WebView webView, @NonNull Activity activity) {
        // new Handler() binds to the calling thread's Looper, so this constructor must run on a
        // Looper thread, normally the UI thread.
        this(webView, activity, new Handler());

        if (webView == null) {
            throw new NullPointerException("webView");
        }

        if (activity == null) {
            throw new NullPointerException("activity");
        }
    }

    /**
     * Gets the height of the nav bar.
     *
     * @return the height of the nav bar, as a pixel value
     */
    private int getNavBarHeight() {
        return getIdentifierSizePx(IDENTIFIER_NAV_BAR);
    }

    /**
     * Gets the height of the status bar.
     *
     * @return the height of the status bar, as a pixel value
     */
    private int getStatusBarHeight() {
        return getIdentifierSizePx(IDENTIFIER_STATUS_BAR);
    }

    /**
     * Retrieves bar sizes from the resources.
     *
     * @param identifier the resource identifier to look for.
     * @return the sizing, in pixels.
     */
    private int getIdentifierSizePx(String identifier) {
        int size = 0;
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the resource does not exist; the height is then reported as
        // 0 px.
        int resourceId = resources.getIdentifier(identifier, null, null);
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return size;
    }

    @AnyThread
    @JavascriptInterface
    public void enterFullscreen() {
        log.info("Full screen mode requested");
        // JavaScript calls arrive off the UI thread. Window and view changes must run on the UI
        // thread.
        activity.runOnUiThread(enterFullscreenAction);
    }

    @AnyThread
    @JavascriptInterface
    public void exitFullscreen() {
        log.info("Exiting full screen mode");
        activity.runOnUiThread(exitFullscreenAction);
    }

    @AnyThread
    @JavascriptInterface
    public void showSystemBars(final int timeout) {
        log.info("System bars requested. Timeout: {}", timeout);
        // Written before posting so showSystemBarsAction reads the new value.
        hideSystemBarsTimeoutMillis = timeout;
        activity.runOnUiThread(showSystemBarsAction);
    }

    @AnyThread
    @JavascriptInterface
    public void showSystemBars() {
        // A timeout of 0 keeps the bars shown with no automatic hide.
        showSystemBars(0);
    }

    @AnyThread
    @JavascriptInterface
    public void hideSystemBars() {
        log.info("Hiding system bars");
        // Reset to 0 so the hide runs without waiting for window focus. A later hide pass will not
        // repost itself.
        hideSystemBarsTimeoutMillis = 0;
        activity.runOnUiThread(hideSystemBarsAction);
    }

    @AnyThread
    @JavascriptInterface
    public void lockOrientationLandscape() {
        log.info("Locking landscape orientation");
        // The sensor variant allows either landscape direction, following the device.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @AnyThread
    @JavascriptInterface
    public void lockOrientationPortrait() {
        log.info("Locking portrait orientation");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
    }

    @AnyThread
    @JavascriptInterface
    public void resetOrientation() {
        log.info("Resetting orientation");
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    @AnyThread
    @JavascriptInterface
    @Nullable
    public String getLayoutParamsJava() {
        String orientation;
        // Any value other than landscape or portrait leaves orientation null. JSONObject.put with
        // a null value omits the "orientation" key.
        switch (activity.getResources().getConfiguration().orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                orientation = LayoutParamsConstants.LANDSCAPE;
                break;
            case Configuration.ORIENTATION_PORTRAIT:
                orientation = LayoutParamsConstants.PORTRAIT;
                break;
            default:
                orientation = null;
                break;
        }

        final JSONObject  layoutParams  = new JSONObject();

        try {
            layoutParams.put(LayoutParamsConstants.NAV_BAR_HEIGHT, navBarHeightPx);
            layoutParams.put(LayoutParamsConstants.STATUS_BAR_HEIGHT, statusBarHeightPx);
            layoutParams.put(LayoutParamsConstants.ORIENTATION, orientation);
            // Example result:
            // {"navBarHeight":96,"statusBarHeight":63,"orientation":"portrait","isFullscreen":true}
            layoutParams.put(LayoutParamsConstants.IS_FULLSCREEN, isFullscreen() ? Boolean.TRUE : Boolean.FALSE);
        } catch (JSONException e) {
            log.warn("Unable to construct LayoutParams JSON object", e);
            // A null return is formatted as the literal null in the JavaScript callback call.
            return null;
        }

        return layoutParams.toString();
    }

    /**
     * Manually triggers the callbacks in the embedded JS.
     */
    private void triggerCallbacks() {
        final WebView webView = getWebView();
        // The JSON text is inserted unquoted, so the page receives it as an object literal
        // argument.
        final String javascript = String.format(JAVASCRIPT_TRIGGER_CALLBACKS, getLayoutParamsJava());

        webView.loadUrl(javascript);
    }

    /**
     * The && guard skips the call when the injected script has not defined triggerCallbacks yet.
     */
    private static final String JAVASCRIPT_TRIGGER_CALLBACKS =
        "javascript:AiryFullscreenBridge.triggerCallbacks && AiryFullscreenBridge.triggerCallbacks(%s)";


    @NonNull
    @Override
    protected String getJsInterfaceName() {
        return JS_INTERFACE_NAME;
    }

    @Nullable
    @Override
    protected String getJsInjectString() {
        return JAVASCRIPT_CONVENIENCE_METHODS;
    }
}
