package com.amazon.videoads.android.app;

import android.content.Intent;

import com.amazon.videoads.android.util.BundleConverter;
import com.amazon.videoads.config.ConfigUtils;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/*
 * A utility class that can take an Intent for the playback service and extract known properties,
 * such as the operation, the content ID, etc.
 */
public class PlaybackIntentInterpreter {
    private static final Logger log = LoggerFactory.getLogger(PlaybackIntentInterpreter.class);

    private final BundleConverter bundleConverter;

    /**
     * Besides injection, PlaybackService also builds an instance directly, because it reads
     * intents before injection has finished.
     */
    @Inject
    public PlaybackIntentInterpreter(BundleConverter bundleConverter) {
        this.bundleConverter = bundleConverter;
    }

    /**
     * The comparison starts from the constant, so a null operation returns false instead of
     * throwing. A null intent also gives a null operation.
     */
    public boolean isStartPlaybackOperation(Intent intent) {
        String operation = getOperation(intent);
        return Operation.START_PLAYBACK.equals(operation);
    }

    public boolean isTearDownOperation(Intent intent) {
        String operation = getOperation(intent);
        return Operation.TEAR_DOWN.equals(operation);
    }

    public String getOperation(Intent intent) {
        return getValue(intent, "operation");
    }

    public String getContentId(Intent intent) {
        return getValue(intent, "contentId");
    }

    /**
     * A null intent logs and yields null rather than throwing, so every caller must accept a null
     * result.
     */
    private String getValue(Intent intent, String key) {
        String value = null;
        if (intent == null) {
            log.info("Cannot handle null intents.");
        } else {
            value = ConfigUtils.getString(bundleConverter.convert(intent.getExtras()), key, null);
        }

        return value;
    }

    /**
     * Operations that are handled by the playback service.
     */
    static class Operation {
        /**
         * Starts playback for a given video content given by its content ID
         */
        static final String START_PLAYBACK = "startPlayback";

        /**
         * Prepares playback for a given video content given by its content ID
         */
        static final String PREPARE_FOR_PLAYBACK = "prepareForPlayback";

        /**
         * Stops the playback service.
         */
        static final String TEAR_DOWN = "tearDown";
    }
}
