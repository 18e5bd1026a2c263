// Stands in for the client library of the launcher's content service (CMS), com.amazon.kindle.cms.api
// (not served by any registry): the entry point that connects a producer to the service, which here is
// the in-memory LocalContentService of the process.
package com.amazon.kindle.cms.api;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

/**
 * Connects to the content service. As with a bound service, the answers come later on the main thread.
 */
public final class CMSApi {

    /**
     * Told on the main thread how a {@link CMSApi#connect(ConnectionCallback)} went.
     */
    public interface ConnectionCallback {
        void onConnect(CMSServer server);

        void onConnectException(Throwable exception);

        void onDisconnect();
    }

    private final Context context;

    private CMSApi(Context context) {
        this.context = context;
    }

    public static CMSApi instance(Context context) {
        Context applicationContext = context.getApplicationContext();
        return new CMSApi(applicationContext == null ? context : applicationContext);
    }

    /**
     * Registers the producer that publishes under the URI; the service keeps it and asks it to sync on the
     * main thread, over a connection of its own.
     */
    public void registerCallback(final Uri producerUri, final Callback callback) {
        final LocalContentService service = LocalContentService.get();
        service.calls.add("registerCallback " + producerUri);
        service.register(producerUri, callback, context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                CMSServer server = new CMSServer(context);
                service.calls.add("sync " + producerUri);
                callback.sync(server, producerUri);
                server.disconnect();
            }
        });
    }

    /**
     * Opens a connection: {@code callback.onConnect} receives it on the main thread, or
     * {@code callback.onConnectException} the service's refusal.
     *
     * @throws CommunicationException when the service can't be reached ("bind" failing) or the main thread no
     *         longer takes work
     */
    public void connect(final ConnectionCallback callback) throws CommunicationException {
        final LocalContentService service = LocalContentService.get();
        service.calls.add("connect");
        if (service.failingCalls.contains("bind")) {
            throw new CommunicationException("The content service can't be reached");
        }
        final boolean refused = service.failingCalls.contains("connect");
        boolean posted = new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (refused) {
                    callback.onConnectException(new CommunicationException("The content service refused the connection"));
                } else {
                    callback.onConnect(new CMSServer(context));
                }
            }
        });
        if (!posted) {
            throw new CommunicationException("The content service can't answer: the main thread has quit");
        }
    }
}
