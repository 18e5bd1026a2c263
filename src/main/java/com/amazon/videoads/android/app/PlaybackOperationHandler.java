/*
 * Routes one playback intent to the matching PlaybackManager or Service action. handle reads the
 * operation and the content ID through PlaybackIntentInterpreter and drops intents that are null
 * or have no operation. It then switches on the operation string. Start and prepare resume the
 * manager before acting on the content ID. Tear down pauses the manager and stops the injected
 * Service. An unrecognised operation string reaches the default branch and does nothing.
 */
package com.amazon.videoads.android.app;

import android.app.Service;
import android.content.Intent;

import com.amazon.videoads.android.player.PlaybackManager;
import com.google.common.base.Strings;
import com.google.common.base.Preconditions;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Singleton
public class PlaybackOperationHandler {
    private static final Logger log = LoggerFactory.getLogger(PlaybackOperationHandler.class);

    private final PlaybackManager playbackManager;
    private final PlaybackIntentInterpreter intentInterpreter;
    private final Service service;

    @Inject
    public PlaybackOperationHandler(PlaybackManager playbackManager, PlaybackIntentInterpreter intentInterpreter, Service service) {
        this.playbackManager = playbackManager;
        this.intentInterpreter = intentInterpreter;
        this.service = service;
    }

    /**
     * operationReceivedTimestamp is only passed on to playNow; the prepare and tear down branches
     * ignore it.
     */
    public void handle(Intent intent, long operationReceivedTimestamp) {
        if (intent == null) {
            log.info("Cannot handle null intents.");
            return;
        }

        final String operation = intentInterpreter.getOperation(intent);
        if (Strings.isNullOrEmpty(operation)) {
            log.info("Ignoring {} as no operation is specified.", intent);
            return;
        }

        // The content ID is read for every operation, but only start and prepare use it. It is
        // null when the extras lack the key.
        String contentId = intentInterpreter.getContentId(intent);

        switch (operation) {
            case PlaybackIntentInterpreter.Operation.START_PLAYBACK:
                // A blank content ID on start throws IllegalStateException back to the caller.
                // Prepare below only logs and returns. In both branches onLifecycleResume runs
                // before the manager acts on the content ID.
                Preconditions.checkState(!Strings.isNullOrEmpty(contentId), "contentId cannot be blank");
                log.info("Starting playback for {}", contentId);
                playbackManager.onLifecycleResume();
                playbackManager.playNow(contentId, operationReceivedTimestamp);
                break;
            case PlaybackIntentInterpreter.Operation.PREPARE_FOR_PLAYBACK:
                if (Strings.isNullOrEmpty(contentId)) {
                    log.warn("contentId is blank; unable to prepare for playback.");
                    return;
                }
                log.info("Preparing {} for playback.", contentId);
                playbackManager.onLifecycleResume();
                playbackManager.prepareForPlaybackNow(contentId);
                break;
            case PlaybackIntentInterpreter.Operation.TEAR_DOWN:
                log.info("Stopping {}", service);
                playbackManager.onLifecyclePause();
                service.stopSelf();
                break;
            default:
                break;
        }
    }
}
