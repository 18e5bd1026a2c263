package com.amazon.airy.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.amazon.airy.EventContext;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of a bridge to the JavaScript API.
 */
public class AiryApiBridge extends JavascriptBridge {
    /**
     * The name of the JavaScriptInterface as seen by the bridge.
     * IMPORTANT: If changing the name, please search and replace every usage of {@code AiryApiBridge}.
     */
    public static final String JS_INTERFACE_NAME = "AiryApiBridge";
    private static final Logger log = LoggerFactory.getLogger(AiryApiBridge.class);

    /**
     * @param objectMapper the ObjectMapper for parsing Json. Can not be null.
     * @param webView the WebView that this bridge is attached to. Can not be null.
     * @throws NullPointerException if any parameters are null
     */
    public AiryApiBridge(@NonNull final ObjectMapper objectMapper, @NonNull final WebView webView) {
        // The webView null check below runs only after this call has received the argument.
        super(webView);

        // Checked at construction so the executor thread never meets a null mapper while parsing.
        if (objectMapper == null) {
            throw new NullPointerException("objectMapper");
        }

        if (webView == null) {
            throw new NullPointerException("webView");
        }

        this.objectMapper = objectMapper;
        executorService = createExecutorService();
    }

    /**
     * One worker thread handles events in the order JavaScript sent them. Daemon threads do not
     * keep the process alive. Guava numbers threads from 0, so the first is named
     * "AiryApiBridgeBackground-0".
     */
    private ExecutorService createExecutorService() {
        ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setDaemon(true)
            .setNameFormat(THREAD_NAME + "-%s")
            .build();

        return Executors.newSingleThreadExecutor(threadFactory);
    }

    /**
     * Add an event listener to this bridge.
     * @param onEventListener the non-null event listener to be called back.
     */
    public void addEventListener(@NonNull final IOnEventListener onEventListener) {
        // Listeners may be added while the worker thread is iterating; each pass sees a snapshot.
        // A listener added twice is called twice per event.
        eventListeners.add(onEventListener);
    }

    /**
     * Called from JavaScript through the JavaScript interface
     * when the JavaScript wants to trigger an event with optional EventDetails.
     *
     * @param eventResponseData the JSON string representing the {@code EventResponse} object
     */
    @JavascriptInterface
    public void triggerEvent(@Nullable final String eventResponseData) {
        // Interface calls arrive on a WebView-owned thread. All parsing is handed to the executor
        // so this call returns at once.
        log.trace("Received `triggerEvent` from JavaScript: {}", eventResponseData);

        triggerEvent(false, eventResponseData);
    }

    /**
     * Called from JavaScript through the JavaScript interface
     * when the JavaScript wants to trigger an event from Ads with optional EventDetails.
     *
     * @param eventResponseData the JSON string representing the {@code EventResponse} object
     */
    @JavascriptInterface
    public void triggerAdEvent(@Nullable final String eventResponseData) {
        log.trace("Received `triggerAdEvent` from JavaScript: {}", eventResponseData);

        triggerEvent(true, eventResponseData);
    }

    /**
     * Passes the event and whether it came from ads into a wrapper, so that parsing and
     * informing the listeners is done on the executor thread.
     * @param isAdEvent boolean representing if the event came from ads or not.
     * @param eventResponseJson EventResponse to be processed.
     */
    private void triggerEvent(final boolean isAdEvent, final String eventResponseJson) {
        // The flag travels with the JSON so the worker knows whether to call onAdEvent or onEvent.
        EventResponseRunner runner = new EventResponseRunner(isAdEvent, eventResponseJson);

        // If a listener throws, only that task ends. submit() keeps the exception in the returned
        // Future, which is dropped here.
        executorService.submit(runner);
    }

    @Override
    @NonNull
    protected String getJsInterfaceName() {
        return JS_INTERFACE_NAME;
    }

    @Nullable
    @Override
    protected String getJsInjectString() {
        // No JS needs to get injected into the page for this bridge.
        return null;
    }

    /**
     * One runner per JavaScript call. It parses on the executor thread and then notifies every
     * registered listener.
     */
    class EventResponseRunner implements Runnable {
        private final String eventResponseJson;
        private final boolean isAdEvent;

        public EventResponseRunner(boolean isAdEvent, String eventResponseJson) {
            this.isAdEvent = isAdEvent;
            this.eventResponseJson = eventResponseJson;
        }

        @Override
        public void run() {
            EventResponse eventResponse = null;

            try {
                // Malformed JSON is logged and the event is dropped. The JSON text "null" parses
                // to a null response, which the next check skips.
                eventResponse = objectMapper.readValue(eventResponseJson, EventResponse.class);
            } catch (IOException e) {
                log.error("Unable to interpret {} into {}.", eventResponseJson, EventResponse.class.getSimpleName(), e);
            }

            if (eventResponse != null) {
                String eventType = eventResponse.getType();

                // A missing or empty type is never passed on, so listeners always get a non-empty
                // eventType.
                if (TextUtils.isEmpty(eventType)) {
                    log.error("eventType is null; eventContext: {}", eventResponseJson);
                } else {
                    log.trace("Informing listeners for event {}", eventType);
                    // The context is passed as parsed; an empty context stands in when the JSON has no
                    // eventContext field.
                    EventContext eventContext = eventResponse.getEventContext();
                    informEventListeners(eventType, eventContext != null ? eventContext : new EventContext());
                }
            }
        }

        private void informEventListeners(@NonNull final String eventType, @Nullable final EventContext eventContext) {
            for (IOnEventListener eventListener : eventListeners) {
                if (isAdEvent) {
                    eventListener.onAdEvent(eventType, eventContext);
                } else {
                    eventListener.onEvent(eventType, eventContext);
                }
            }
        }
    }

    /**
     * Interface for listening to events triggered by the AiryApiBridge.
     */
    public interface IOnEventListener {
        /**
         * When JavaScript calls {@code AiryApiBridge.triggerEvent()} then registered {@code IOnEventListener} will be called.
         *
         * @param eventType the non-null, non-empty type.
         * @param eventContext the eventContext, which may be empty.
         */
        void onEvent(@NonNull final String eventType, @NonNull final EventContext eventContext);

        /**
         * When JavaScript calls {@code AiryApiBridge.triggerAdEvent()} then registered {@code IOnEventListener} will be called.
         * @param eventType the non-null, non-empty type.
         * @param eventContext the eventContext, which may be empty.
         */
        void onAdEvent(@NonNull String eventType, @NonNull EventContext eventContext);
    }

    /**
     * Lombok generates the getters and setters that Jackson uses. The field names "type" and
     * "eventContext" are the JSON keys expected from JavaScript.
     */
    @Data
    static class EventResponse {
        /**
         * Identifier for the event
         */
        @Nullable
        private String type;

        /**
         * Information about the event
         */
        @Nullable
        private EventContext eventContext;
    }

    private static final String THREAD_NAME = "AiryApiBridgeBackground";

    private final List<IOnEventListener> eventListeners = new CopyOnWriteArrayList<>();

    @NonNull
    private final ObjectMapper objectMapper;

    @NonNull
    private final ExecutorService executorService;
}
