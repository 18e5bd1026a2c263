package com.amazon.airy.bridge;

import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import com.amazon.airy.EventContext;
import com.amazon.airy.util.IAiryCallback;
import com.amazon.airy.util.IBindable;
import com.google.common.collect.HashMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Processes JavaScript callbacks that get triggered by {@link AiryApiBridge.IOnEventListener} events
 */
public class CallbackManager implements AiryApiBridge.IOnEventListener, IBindable {
    /**
     * Javascript forwarder method for instructing the JavaScript APIs how to handle binding for events.
     */
    public static final String JS_BINDING_FORWARDER = "AiryApiBridge.binding";

    /**
     * Javascript forwarder method for instructing the JavaScript APIs how to handle an adBinding for ad events.
     */
    public static final String JS_BINDING_FORWARDER_AD = "AiryApiBridge.adBinding";

    /**
     * @param airyBridgeCommunicator the airyBridgeCommunicator for sending bindings to JS.
     */
    public CallbackManager(@NonNull final AiryBridgeCommunicator airyBridgeCommunicator) {
        this.airyBridgeCommunicator = airyBridgeCommunicator;
        executorService = createExecutorService();
    }

    /**
     * One daemon thread runs callbacks one at a time in submit order, off the thread that delivers
     * events.
     */
    private ExecutorService createExecutorService() {
        ThreadFactory threadFactory = new ThreadFactoryBuilder()
            .setDaemon(true)
            .setNameFormat(THREAD_NAME + "-%s")
            .build();

        return Executors.newSingleThreadExecutor(threadFactory);
    }

    /**
     * @return the JavaScript binding method name that needs to be called on the JS to be able to trigger a callback in Java.
     */
    @NonNull
    public String getJavascriptBindingMethodName() {
        // Returns only the non-ad forwarder; ad bindings use JS_BINDING_FORWARDER_AD.
        return JS_BINDING_FORWARDER;
    }

    /**
     * Adds multiple {@code IAiryCallback}s. Also sends binding events to JS.
     * <p/>
     * @param callbacks The callbacks.
     * @throws NullPointerException if any arguments are null.
     */
    public synchronized void adBindAll(@NonNull Multimap<String, IAiryCallback> callbacks) {
        // Each key and value pair is bound separately. JavaScript is told only about the first
        // callback of each type.
        for (final Map.Entry<String, IAiryCallback> entry : callbacks.entries()) {
            final String type = entry.getKey();
            final IAiryCallback callback = entry.getValue();
            adBind(type, callback);
        }
    }

    /**
     * Adds multiple {@code IAiryCallback}s. Also sends binding events to JS.
     *
     * @param types The types of ad events that should be bound to the callback.  Can not be null or contain a null entry.
     * @param callback The callback. Can not be null.
     * @throws NullPointerException if {@code types} is null.
     */
    @Override
    public synchronized void adBindAll(@NonNull Collection<String> types, @NonNull IAiryCallback callback) {
        for (String type: types) {
            adBind(type, callback);
        }
    }

    /**
     * Adds an ad event callback.  This will inform the JS to begin listening to the provided {@code type} so
     * the Java will be notified using the provided callbacks when it is triggered.
     *
     * @param type The ad type that the callback is listening for.
     * @param callback The callback receiver for the specified ad event.
     */
    @Override
    public synchronized void adBind(@NonNull String type, @NonNull IAiryCallback callback) {
        // "adBind" is the JavaScript function name passed to triggerFunction. Ad callbacks are
        // kept apart from normal ones.
        bind("adBind", adCallbackMap, type, callback, JS_BINDING_FORWARDER_AD);
    }

    /**
     * Adds multiple {@code IAiryCallback}s. Also sends binding events to JS.
     * <p/>
     * @param callbacks The callbacks.
     * @throws NullPointerException if any arguments are null.
     */
    public synchronized void bindAll(Multimap<String, IAiryCallback> callbacks) {
        for (final Map.Entry<String, IAiryCallback> entry : callbacks.entries()) {
            final String type = entry.getKey();
            final IAiryCallback callback  = entry.getValue();
            bind(type, callback);
        }
    }

    /**
     * Adds multiple {@code IAiryCallback}s. Also sends binding events to JS.
     *
     * @param types The types of events that should be bound to the callback.  Can not be null or contain a null entry.
     * @param callback The callback. Can not be null.
     * @throws NullPointerException if {@code types} is null.
     */
    @Override
    public synchronized void bindAll(@NonNull Collection<String> types, @NonNull IAiryCallback callback) {
        for (String type: types) {
            bind(type, callback);
        }
    }

    /**
     * Adds an event callback.  This will inform the JS to begin listening to the provided {@code type} so
     * the Java will be notified using the provided callbacks when it is triggered.
     *
     * @param type The type that the callback is listening for.
     * @param callback The callback receiver for the specified event.
     */
    @Override
    public synchronized void bind(@NonNull String type, @NonNull IAiryCallback callback) {
        bind("bind", callbackMap, type, callback, JS_BINDING_FORWARDER);
    }

    /**
     * Private binding method called by public binding interfaces.  If the map does not contain the specified event type, then
     * call the JS layer informing it to begin listening to the provided {@code bindEventName} so it can call back to
     * the Java layer later on.  In addition, add the type and callback to the callback map.
     *
     * @param bindEventName the JS binding name to forward to the API JS.
     * @param callbackMap the map to store the callback in.
     * @param type the type of event to bind to.
     * @param callback the callback that should be triggered during that event.
     * @param bindingForwarder the JS layer that should handle the event binding
     */
    private void bind(@NonNull final String bindEventName,
                      @NonNull Multimap<String, IAiryCallback> callbackMap,
                      @NonNull final String type,
                      @NonNull final IAiryCallback callback,
                      @NonNull final String bindingForwarder) {
        // JavaScript is informed only when a type gets its first callback. HashMultimap drops a
        // key once its last value is removed, so binding again after a full unbind informs
        // JavaScript again.
        if (!callbackMap.containsKey(type)) {
            // inform JS to start listening
            Collection<String> parameters = createParametersForBind(type, bindingForwarder);
            airyBridgeCommunicator.executeJavascript(bindEventName, parameters);
        }

        // store the callback
        callbackMap.put(type, callback);
    }

    // Creates an immutable collection of the parameters needed to be sent to the "bind" or "adBind" method in the JS layer.
    @NonNull
    private Collection<String> createParametersForBind(@NonNull final String type, @NonNull String bindingForwarder) {
        // The type is quoted so it becomes a JavaScript string. The forwarder stays unquoted so it
        // is passed as a function reference. For "play": ['play', AiryApiBridge.binding].
        return ImmutableList.of("'" + type + "'", bindingForwarder);
    }

    /**
     * Removes the callback from each of the given event types.
     *
     * @param types the non-null, non-empty types
     * @param callbackToUnbind the callback to unbind
     */
    @Override
    public synchronized void unbindAll(@NonNull Collection<String> types, @NonNull IAiryCallback callbackToUnbind) {
        for (String type: types) {
            unbind(type, callbackToUnbind);
        }
    }

    /**
     * Unbinds a callback from the given event type.
     *
     * @param type the non-null, non-empty type
     * @param callbackToUnbind the callback unbind
     */
    @Override
    public synchronized void unbind(@NonNull String type, @NonNull IAiryCallback callbackToUnbind) {
        Collection<IAiryCallback> callbacks = callbackMap.get(type);

        // if none are known.  Skip.
        if (callbacks == null || callbacks.isEmpty()) {
            return;
        }

        // Only the Java map changes. JavaScript keeps forwarding this type, and those events then
        // find no callback.
        callbackMap.remove(type, callbackToUnbind);
    }

    /**
     * Calls all callbacks attached to the specified {@code type}, if any.
     *
     * @param eventType the non-null, non-empty event type.
     * @param eventContext the eventContext, which may be empty.
     */
    @Override
    @AnyThread
    public synchronized void onEvent(@NonNull final String eventType, @NonNull final EventContext eventContext) {
        // Synchronized with bind and unbind so the map is not read while it is being changed.
        handleEvent(callbackMap, eventType, eventContext);
    }

    /**
     * Calls all callbacks attached to the specified {@code type}, if any.
     *
     * @param eventType the non-null, non-empty event type.
     * @param eventContext the eventContext, which may be empty.
     */
    @Override
    @AnyThread
    public synchronized void onAdEvent(@NonNull final String eventType, @NonNull final EventContext eventContext) {
        handleEvent(adCallbackMap, eventType, eventContext);
    }

    private void handleEvent(
        @NonNull final Multimap<String, IAiryCallback> callbackMap,
        @NonNull final String eventType,
        @NonNull final EventContext eventContext) {

        final Collection<IAiryCallback> eventCallbacks = callbackMap.get(eventType);

        // if none are known.  Skip.
        if (eventCallbacks == null || eventCallbacks.isEmpty()) {
            log.trace("No callbackMap found for {}.", eventType);
            return;
        }

        // Callbacks run later on the executor, outside this lock, so a callback may bind or unbind
        // without deadlock. All callbacks for one event share the same eventContext.
        for (final IAiryCallback callback : eventCallbacks) {
            executorService.submit(new Runnable() {
                @Override
                public void run() {
                    log.trace("Triggering callback for event {} with identifier: {}", eventType, callback.getIdentifier());
                    // An exception thrown here is kept in the discarded Future and does not stop
                    // later callbacks.
                    callback.call(eventType, eventContext);
                }
            });
        }
    }

    private static final Logger log = LoggerFactory.getLogger(CallbackManager.class);

    private static final String THREAD_NAME = "AiryCallback";

    private final ExecutorService executorService;
    private final AiryBridgeCommunicator airyBridgeCommunicator;
    /**
     * HashMultimap gives no order, so callbacks for one type run in an unspecified order.
     */
    private final Multimap<String, IAiryCallback> callbackMap = HashMultimap.<String,IAiryCallback>create();
    private final Multimap<String, IAiryCallback> adCallbackMap = HashMultimap.<String,IAiryCallback>create();
}
