package com.amazon.videoads.android.cms;

import android.net.Uri;

import com.amazon.kindle.cms.api.CMSApi;
import com.amazon.kindle.cms.api.CMSServer;
import com.amazon.kindle.cms.api.CommunicationException;
import com.amazon.kindle.cms.api.Update;

import java.util.concurrent.ExecutorService;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A {@link CMSApi.ConnectionCallback} for handling {@link Update} requests to the CMS.
 */
public class UpdateConnectionCallback implements CMSApi.ConnectionCallback {
    private  static final Logger log = LoggerFactory.getLogger(UpdateConnectionCallback.class);

    private final Uri connectionUri;
    private final ExecutorService executorService;
    private final IUpdateStrategy updateStrategy;

    /**
     *
     * @param connectionUri URI corresponding to the data provider
     * @param executorService {@link ExecutorService} that runs the update
     * @param updateStrategy Use this to update the CMS once connected
     */
    public UpdateConnectionCallback(Uri connectionUri, ExecutorService executorService, IUpdateStrategy updateStrategy) {
        this.connectionUri = connectionUri;
        this.executorService = executorService;
        this.updateStrategy = updateStrategy;
    }

    /**
     * Updates the CMS asynchronously with the write strategy supplied in the constructor
     * When the update finishes or fails, will disconnect from the CMS
     * @param cmsServer The CMS
     */
    @Override
    public void onConnect(CMSServer cmsServer) {
        log.info("Connected to CMS with server {}", cmsServer);

        Runnable writeToCmsRunnable = new ConnectedRunnable(cmsServer, connectionUri, updateStrategy);
        log.info("Submitting {} to update CMS with URI {}", writeToCmsRunnable, connectionUri);
        // The write runs on the executor, not inside this callback. The returned Future is
        // discarded, so errors show up only through the logging in ConnectedRunnable.run.
        executorService.submit(writeToCmsRunnable);
    }

    /**
     * Called when there is an exception in connecting to the CMS.
     *
     * @param exception Exception regarding connection failure.
     * @throws RuntimeException If connection error needs to be handled specially by the implementation.
     */
    @Override
    public void onConnectException(Throwable exception) throws RuntimeException {
        // The exception is only logged. No update is attempted, and no server is passed in to
        // disconnect.
        log.error("Received connection exception from CMS", exception);
    }

    /**
     * Called when connection to CMS has been severed.
     */
    @Override
    public void onDisconnect() {
        log.error("Received unexpected disconnect from CMS");
    }

    /**
     * Worker class for updating the CMS asynchronously upon connection callback
     */
    @RequiredArgsConstructor
    static final class ConnectedRunnable implements IUpdateCallback, Runnable {
        /**
         * The {@link CMSServer} is an abstract channel for influencing the state of the
         * Collections CMS.  Its usage at this point is limited to obtaining Update instances.
         */
        private final CMSServer cmsServer;

        /**
         * URI corresponding to the data provider
         */
        private final Uri connectionUri;

        /**
         * Use this to update the CMS once connected
         */
        private final IUpdateStrategy updateStrategy;

        /**
         * Allows updates to the CMS.
         */
        @Override
        public final void run() {
            // If beginUpdate throws, this stays null and cleanUp only disconnects.
            Update update = null;

            try {
                log.debug("Initiating connection to CMS via {}", connectionUri);
                update = cmsServer.beginUpdate(connectionUri);

                log.debug("Updating CMS while connected to {}", connectionUri);
                // Nothing is closed here on a normal return. The strategy must finish by calling
                // onUpdated or onUpdateFailed on this runnable; otherwise the update and the
                // connection stay open.
                updateStrategy.update(cmsServer, update, this);
            } catch (Exception e) {
                // Any exception, whether from beginUpdate or from the strategy, closes whatever
                // was opened and disconnects.
                log.error("Failed to update CMS.", e);
                cleanUp(cmsServer, update);
            }
        }

        /**
         * Calls helper method {@link #cleanUp(CMSServer, Update)}.
         *
         * @param cmsServer CMS server client
         * @param update {@link Update} response from CMS
         */
        @Override
        public final void onUpdated(CMSServer cmsServer, Update update) {
            cleanUp(cmsServer, update);
        }

        /**
         * Calls helper method {@link #cleanUp(CMSServer, Update)}.
         *
         * @param cmsServer CMS server client
         * @param update {@link Update} response from CMS
         */
        @Override
        public final void onUpdateFailed(CMSServer cmsServer, Update update) {
            // A failed update needs the same close-and-disconnect as a successful one.
            cleanUp(cmsServer, update);
        }


        /**
         * Method for closing the {@link Update} and {@link CMSServer} connection with the CMS.
         *
         * @param cmsServer Client used to interact with the CMS
         * @param update {@link Update} response from CMS
         */
        private void cleanUp(CMSServer cmsServer, Update update) {
            if (update == null) {
                log.debug("Update was null; unable to close.");
                disconnectFromServer(cmsServer);
            } else {
                try {
                    log.debug("Closing {}", update);
                    // If close fails, the failure is logged and the disconnect below still runs.
                    update.close();
                } catch(CommunicationException e) {
                    log.error("Failed to close {} after updating CMS.", update);
                }

                // Both branches disconnect, so the connection is released whether or not an Update
                // was obtained.
                disconnectFromServer(cmsServer);
            }
        }

        private void disconnectFromServer(CMSServer cmsServer) {
            log.info("Disconnected from CMS server.");
            cmsServer.disconnect();
        }
    }


    /**
     * Implementations receive an Update that has already begun and are responsible for finishing
     * it. They must report through updateCallback so that cleanUp runs; if they throw instead,
     * run() does the cleanup.
     */
    interface IUpdateStrategy {
        void update(CMSServer cmsServer, Update update, IUpdateCallback updateCallback);
    }

    /**
     * A simple callback for updates to the CMS.
     */
    interface IUpdateCallback {
        /**
         * Callback invoked after CMS Data Producers successful update
         *
         * @param cmsServer CMS server client
         * @param update {@link Update} response from CMS
         */
        void onUpdated(CMSServer cmsServer, Update update);

        /**
         * Callback invoked after CMS Data Producers failed update
         *
         * @param cmsServer CMS server client
         * @param update {@link Update} response from CMS
         */
        void onUpdateFailed(CMSServer cmsServer, Update update);
    }


}
