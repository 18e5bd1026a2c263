/*
 * Front end for the Airy player: binding calls go to CallbackManager, media commands become named
 * JavaScript calls through AiryBridgeCommunicator, and the prepared state comes from
 * PreparedStateHolder. An internal MediaMetadataHolder, bound at construction to duration,
 * playhead and ad UX events, keeps the latest values. That state decides whether play sends play
 * or adPlay, feeds the time getters, and is cleared by loadMedia before each load. Public methods
 * other than prepareMediaInBackground lock on the instance; the holder uses its own lock.
 */
package com.amazon.airy;

import com.amazon.airy.bridge.AiryBridgeCommunicator;
import com.amazon.airy.bridge.CallbackManager;
import com.amazon.airy.util.IAiryCallback;
import com.amazon.airy.util.IBindable;
import com.amazon.airy.util.IMediaControls;
import com.amazon.airy.util.IPreparable;
import com.google.common.collect.ImmutableList;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Main entry point to the Airy media controls and event bindings.
 */
public class AiryInstance implements IBindable, IMediaControls, IPreparable {
    private static final Logger log = LoggerFactory.getLogger(AiryInstance.class);

    private final AiryBridgeCommunicator airyBridgeCommunicator;
    private final CallbackManager callbackManager;
    private final PreparedStateHolder preparedStateHolder;

    private final MediaMetadataHolder metadataHolder;

    public AiryInstance(final AiryBridgeCommunicator airyBridgeCommunicator,
            final CallbackManager callbackManager,
            final PreparedStateHolder preparedStateHolder) {
        this.airyBridgeCommunicator = airyBridgeCommunicator;
        this.callbackManager = callbackManager;
        this.preparedStateHolder = preparedStateHolder;
        // Created and bound here, so metadata tracking starts with the instance and does not
        // depend on callers binding it.
        this.metadataHolder = new MediaMetadataHolder();
        bindAll(MediaMetadataHolder.EVENT_NAMES, metadataHolder);
    }

    @Override
    public synchronized void adBindAll(final Collection<String> eventNames,
            final IAiryCallback callback) {
        callbackManager.adBindAll(eventNames, callback);
    }

    @Override
    public synchronized void adBind(final String eventName, final IAiryCallback callback) {
        callbackManager.adBind(eventName, callback);
    }

    @Override
    public synchronized void bindAll(final Collection<String> eventName,
            final IAiryCallback callback) {
        callbackManager.bindAll(eventName, callback);
    }

    @Override
    public synchronized void bind(final String eventName, final IAiryCallback callback) {
        callbackManager.bind(eventName, callback);
    }

    @Override
    public synchronized void unbindAll(final Collection<String> eventNames,
            final IAiryCallback callback) {
        callbackManager.unbindAll(eventNames, callback);
    }

    @Override
    public synchronized void unbind(final String eventName, final IAiryCallback callback) {
        // Single-event unbind reuses the collection form by wrapping the name in a one-element
        // list.
        callbackManager.unbindAll(Collections.singletonList(eventName), callback);
    }

    /**
     * Unlike loadMedia, this is not synchronized and leaves the current metadata untouched.
     */
    @Override
    public void prepareMediaInBackground(final Map<String, Object> eventContext) {
        log.debug("Received prepare media request for {}", eventContext);

        // The context map becomes one JSON object string, passed as the only script argument.
        String eventContextJson = new JSONObject(eventContext).toString();

        airyBridgeCommunicator.executeJavascript(
                "prepareMedia",
                Arrays.asList(eventContextJson));
    }

    @Override
    public synchronized void loadMedia(final Map<String, Object> eventContext) {
        log.debug("Received load media request for {}", eventContext);

        // Reset state
        metadataHolder.resetMetadata();

        String eventContextJson = new JSONObject(eventContext).toString();

        airyBridgeCommunicator.executeJavascript(
                "loadMedia",
                Arrays.asList(eventContextJson));
    }

    /**
     * While a linear ad is showing, resumes the ad with adPlay; otherwise sends play.
     */
    @Override
    public synchronized void play() {
        if (metadataHolder.isPlayingLinearAd()) {
            log.debug("Invoking adPlay on Airy");
            airyBridgeCommunicator.executeJavascript("adPlay");
        } else {
            log.debug("Invoking play on Airy");
            airyBridgeCommunicator.executeJavascript("play");
        }
    }

    @Override
    public synchronized void play(long eventTimeStamp) {
        if (metadataHolder.isPlayingLinearAd()) {
            log.debug("Invoking adPlay on Airy");
            airyBridgeCommunicator.executeJavascript("adPlay");
        } else {
            String jsonTimestamp = createJsonEventContextForTimestamp(eventTimeStamp);
            log.debug("First frame path: eventTimeStamp is {}", jsonTimestamp);
            airyBridgeCommunicator.executeJavascript("play",
                    ImmutableList.of(jsonTimestamp));

        }
    }

    /**
     * Creates the json for the event timestamp object for the play method in Airy.js
     *
     * @param timeStamp time stamp of the event.
     * @return json formatted object with {"eventTimestamp":<the time stamp>}.
     */
    private String createJsonEventContextForTimestamp(final long timeStamp) {
        // Built by concatenation because the value is a plain number, e.g. 1500 gives
        // {"eventTimestamp":1500}.
        String jsonStringForTimeStampOfPlayToFirstFrame = "{\"eventTimestamp\":" + timeStamp + "}";
        log.debug("First frame path: transform currentTimeStampForPlayToFirstFrame {} to jsonTimestamp {}.", timeStamp,
                jsonStringForTimeStampOfPlayToFirstFrame);
        return jsonStringForTimeStampOfPlayToFirstFrame;
    }

    @Override
    public synchronized void pause() {
        log.debug("Invoking pause on Airy");
        airyBridgeCommunicator.executeJavascript("pause");
    }

    @Override
    public synchronized void seek(final int targetSeconds) {
        log.debug("Invoking seek on Airy to {} seconds", targetSeconds);

        // Sent as a decimal string, e.g. 90 becomes "90".
        String targetSecondsStr = Integer.toString(targetSeconds);
        airyBridgeCommunicator.executeJavascript("seek", Arrays.asList(targetSecondsStr));
    }

    @Override
    public synchronized int getPlayheadTimeSeconds() {
        // The cast truncates the float toward zero, e.g. 12.9 seconds reads as 12.
        return (int)metadataHolder.getPlayheadTimeSeconds();
    }

    @Override
    public synchronized int getDurationSeconds() {
        return (int)metadataHolder.getDurationSeconds();
    }

    @Override
    public synchronized boolean isPrepared() {
        return preparedStateHolder.isPrepared();
    }

    @Override
    public synchronized void addPreparedListener(final IPreparedListener listener) {
        preparedStateHolder.addPreparedListener(listener);
    }

    @Override
    public synchronized void skipCurrentAdCreative() {
        log.debug("Informing Airy to skip the current ad creative.");
        airyBridgeCommunicator.executeJavascript("skipCurrentAdCreative");
    }

    @Override
    public synchronized void show() {
        log.debug("Informing Airy to show.");
        airyBridgeCommunicator.executeJavascript("show");
    }

    @Override
    public synchronized void hide() {
        log.debug("Informing Airy to hide.");
        airyBridgeCommunicator.executeJavascript("hide");
    }

    @Override
    public synchronized void endTitleSession() {
        log.debug("Informing Airy to end current title session.");
        airyBridgeCommunicator.executeJavascript("endTitleSession");
    }

    /**
     * Holds media metadata associated with the current media.
     */
    static final class MediaMetadataHolder implements IAiryCallback {
        private static final Logger log = LoggerFactory.getLogger(MediaMetadataHolder.class);

        /**
         * Events the enclosing constructor binds this holder to; call ignores any other name.
         */
        private static final List<String> EVENT_NAMES =
                ImmutableList.of("durationchange", "playheadupdate", "showadsux", "hideadsux");

        /**
         * Duration of the media.
         */
        private float durationSeconds;

        /**
         * The current playhead time in seconds.
         */
        private float playheadTimeSeconds;

        /**
         * Whether playing a linear ad.
         */
        private boolean playingLinearAd;

        private MediaMetadataHolder() { }

        @Override
        public String getIdentifier() {
            return MediaMetadataHolder.class.getSimpleName();
        }

        @Override
        public synchronized void call(final String eventName, final EventContext eventContext) {
            switch (eventName) {
                case "playheadupdate":
                    playheadTimeSeconds = eventContext.getPlayheadTimeSeconds();
                    break;
                case "durationchange":
                    durationSeconds = eventContext.getDurationSeconds();
                    break;
                case "showadsux":
                    playingLinearAd = true;
                    break;
                case "hideadsux":
                    playingLinearAd = false;
                    break;
                default:
                    break;
            }
        }

        /**
         * Called by loadMedia so values from the previous media are not reported for the new one
         * before fresh events arrive.
         */
        private synchronized void resetMetadata() {
            durationSeconds = 0;
            playheadTimeSeconds = 0;
            playingLinearAd = false;
        }

        private synchronized float getDurationSeconds() {
            return durationSeconds;
        }

        private synchronized float getPlayheadTimeSeconds() {
            return playheadTimeSeconds;
        }

        private synchronized boolean isPlayingLinearAd() {
            return playingLinearAd;
        }
    }

}
