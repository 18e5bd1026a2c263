package com.amazon.airy.bridge;

import android.os.Handler;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the added bridges. Attach, detach and inject are all posted to the handler thread, never
 * run on the caller's thread.
 */
public class BridgeManager {
    /**
     * Bridging is all done on the supplied Handler's thread (the thread associated with the WebView)
     *
     * @param uiHandler the handler for the thread that bridging code will run on
     */
    public BridgeManager(Handler uiHandler) {
        this.uiHandler = uiHandler;
    }

    /**
     * Add the given JsBridge
     *
     * @param jsBridge the bridge to add
     *      NOTE: this will attach the bridge to WebView
     */
    public synchronized void addJsBridge(@NonNull final JavascriptBridge jsBridge) {
        if (jsBridge == null) {
            throw new NullPointerException("jsBridge");
        }

        // The bridge joins the list at once but attaches later. Posts run in order, so an inject
        // queued after this add runs after the attach.
        bridges.add(jsBridge);

        uiHandler.post(new Runnable() {
            @Override
            @AnyThread
            public void run() {
                jsBridge.attachToWebView();
            }
        });

    }

    /**
     * Remove ALL JsBridges in the list.
     *
     * @see #addJsBridge(JavascriptBridge)
     * NOTE: this will detach the bridge from WebView
     */
    private synchronized void clearJsBridgeList() {
        // Each posted runnable keeps its own bridge, so clearing the list below does not affect
        // the pending detaches.
        for (final JavascriptBridge jsBridge : bridges) {
            uiHandler.post(new Runnable() {
                @Override
                @AnyThread
                public void run() {
                    jsBridge.detachFromWebView();
                }
            });
        }

        bridges.clear();
    }

    public synchronized void injectJavascriptForBridges() {
        // Posts one inject per listed bridge; a bridge added twice is injected twice.
        for (final JavascriptBridge bridge : bridges) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    bridge.injectJs();
                }
            });
        }
    }

    private final List<JavascriptBridge> bridges = new ArrayList<JavascriptBridge>();
    private final Handler uiHandler;
}
