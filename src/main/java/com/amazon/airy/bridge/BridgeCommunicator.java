package com.amazon.airy.bridge;

import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.webkit.WebView;

import com.amazon.airy.util.IPreparable;
import com.amazon.videoads.android.util.RequiresUiThread;
import com.amazon.videoads.android.util.ThreadUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridges a Java method to JavaScript, running on the {@code WebView}'s JavaScript thread.
 * @see PreparedLatchProcessor
 */
public class BridgeCommunicator extends PreparedLatchProcessor<String> {
    private static final Logger log = LoggerFactory.getLogger(BridgeCommunicator.class);

    private static final String JS_PREFIX = "javascript:";

    /**
     * Creates new {@code BridgeCommunicator} instance.
     *
     * @param uiHandler for creating the {@code CommandRunnable}. Can not be null.
     * @param preparable for preparing this {@code BridgeCommunicator}. Can not be null.
     * @param webView to execute the JavaScript on. Can not be null.
     */
    public BridgeCommunicator(@NonNull Handler uiHandler,
                              @NonNull IPreparable preparable,
                              @NonNull WebView webView) {
        super(preparable);

        this.uiHandler = uiHandler;
        this.webView = webView;
    }

    /**
     * Asynchronously call the WebView to execute the JavaScript representing the command.
     *
     * @param command the command to be executed by the JavaScript in the WebView.
     */
    public synchronized void executeJavascript(@NonNull String command) {
        log.debug("Received javascript command {}", command);

        // Percent-encodes the command so characters such as %, # and spaces survive as part of a
        // URL; e.g. a space becomes %20.
        final String encodedJs = Uri.encode(command);
        final String triggerString = (JS_PREFIX + encodedJs);

        // Will asynchronously call #handleObject
        processObject(triggerString);
    }

    @Override
    protected void handleObject(@NonNull String command) {
        final CommandRunnable runnable = new CommandRunnable(command);
        // The WebView must be used on its own thread. Handler posts run in the order they were
        // posted.
        uiHandler.post(runnable);
    }

    final class CommandRunnable implements Runnable {
        public CommandRunnable(String command) {
            this.command = command;
        }

        @Override
        @RequiresUiThread
        public final void run() {
            // Fails fast if the runnable is ever run on a thread other than the UI thread.
            ThreadUtils.assertOnUiThread();

            log.debug("Loading encoded command into the web view: {}", command);
            webView.loadUrl(command);
        }

        private final String command;
    }

    @NonNull
    private final Handler uiHandler;

    @NonNull
    private final WebView webView;
}
