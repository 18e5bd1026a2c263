/*
 * The WebView lives in a SettableFuture that only the ui thread completes, either with the new
 * WebView or with the exception its constructor threw. Other threads post the creation once,
 * guarded by an AtomicBoolean, and then block on the future. A failed creation is stored as well,
 * so every later get rethrows the same cause instead of trying again.
 */
package com.amazon.videoads.android.ui.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;

import com.amazon.videoads.android.di.PlaybackServiceModule;
import com.google.common.base.Supplier;
import com.google.common.base.Throwables;
import com.google.common.util.concurrent.SettableFuture;
import com.google.common.util.concurrent.Uninterruptibles;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Supplies the one WebView the web player runs in. A WebView must be created on the ui thread:
 * createOnUiThreadAsync posts its creation there ahead of need; get returns the same WebView every
 * time, creating it at once when called on the ui thread and otherwise waiting for the ui thread to
 * create it.
 */
@Singleton
public class WebViewSupplier implements Supplier<WebView> {

    private static final Logger log = LoggerFactory.getLogger(WebViewSupplier.class);

    private final Context context;
    private final Handler uiHandler;
    /**
     * Completed once, on the ui thread; done means either created or failed.
     */
    private final SettableFuture<WebView> webViewFuture = SettableFuture.create();
    /**
     * Keeps createOnUiThreadAsync from posting more than one creation task, even when several
     * threads call it at the same moment.
     */
    private final AtomicBoolean creationPosted = new AtomicBoolean(false);

    @Inject
    public WebViewSupplier(final Context context,
                           @Named(PlaybackServiceModule.Name.UI_HANDLER) final Handler uiHandler) {
        this.context = context;
        this.uiHandler = uiHandler;
    }

    /**
     * Posts the WebView's creation to the ui thread, once; returns at once.
     */
    public void createOnUiThreadAsync() {
        if (creationPosted.compareAndSet(false, true)) {
            log.info("Posting the creation of the {}.", WebView.class.getSimpleName());
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    createIfNeeded();
                }
            });
        }
    }

    @Override
    public WebView get() {
        // Comparing loopers tells whether the caller runs on the thread that uiHandler posts to.
        if (Looper.myLooper() == uiHandler.getLooper()) {
            // Waiting here would block the thread that has to create it.
            createIfNeeded();
        } else {
            // Makes sure a creation task is queued; after the first post this does nothing, and
            // the thread then waits on the future.
            createOnUiThreadAsync();
        }
        try {
            // An interrupt does not end the wait; Guava sets the thread's interrupt flag again
            // afterwards. If the ui thread never runs the posted task, this call never returns.
            return Uninterruptibles.getUninterruptibly(webViewFuture);
        } catch (ExecutionException e) {
            // The cause is the RuntimeException from the constructor, so Throwables.propagate
            // rethrows it as it is, without wrapping.
            throw Throwables.propagate(e.getCause());
        }
    }

    /**
     * Runs on the ui thread only, so two calls never both create.
     */
    private void createIfNeeded() {
        // The posted task and a direct call from get on the ui thread can both arrive here; the
        // check makes whichever comes second a no-op.
        if (!webViewFuture.isDone()) {
            try {
                webViewFuture.set(new WebView(context));
                log.info("Created the {}.", WebView.class.getSimpleName());
            } catch (RuntimeException e) {
                // Completing with the failure wakes every waiting thread, which would otherwise
                // block forever.
                webViewFuture.setException(e);
            }
        }
    }
}
