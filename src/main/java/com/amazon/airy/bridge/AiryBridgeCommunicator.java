package com.amazon.airy.bridge;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.amazon.airy.util.IPreparable;
import com.google.common.base.Joiner;

import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bridges a Java method to JavaScript, running on the {@code WebView}'s JavaScript thread.
 * @see PreparedLatchProcessor
 */
public class AiryBridgeCommunicator extends PreparedLatchProcessor<String> {
    /**
     * The name of the API bridging interface within the WebView.
     */
    private static final String API_BRIDGE = "AiryApiBridge";

    private static final Logger log = LoggerFactory.getLogger(AiryBridgeCommunicator.class);

    /**
     * Parameters are joined verbatim, so each must already be a JavaScript literal or expression,
     * e.g. "'play'". Joiner throws on a null element.
     */
    private static final Joiner JOINER = Joiner.on(",");

    /**
     * Creates new {@code AiryBridgeCommunicator} instance.
     *
     * @param bridgeCommunicator for communicating with the JavaScript running in the {@code BridgeCommunicator}. Can not be null.
     * @param preparable for preparing this {@code AiryBridgeCommunicator}. Can not be null.
     */
    public AiryBridgeCommunicator(@NonNull BridgeCommunicator bridgeCommunicator, @NonNull IPreparable preparable) {
        super(preparable);

        this.bridgeCommunicator = bridgeCommunicator;
    }

    /**
     * Construct a JavaScript method string by using provided {@code jsMethodName}.
     * The constructed JavaScript method will not take any parameters.
     *
     * @param jsMethodName the name of the JavaScript function to execute, e.g. bind. Can not be null.
     */
    public synchronized void executeJavascript(@NonNull String jsMethodName) {
        // A null parameter list produces an empty argument array:
        // AiryApiBridge.triggerFunction('bind',[]);
        executeJavascript(jsMethodName, null);
    }

    /**
     * Construct a JavaScript method string by using provided {@code jsMethodName}, e.g., 'bind'.
     * Also passes parameters to the JavaScript method.
     *
     * @param jsMethodName the name of the JavaScript function to execute, e.g. bind. Can not be null.
     * @param parameters parameters to pass to the JavaScript method. Can be null.
     */
    public synchronized void executeJavascript(@NonNull String jsMethodName, @Nullable Collection<String> parameters) {
        // Example: "bind" with ["'play'", "AiryApiBridge.binding"] gives
        // AiryApiBridge.triggerFunction('bind',['play',AiryApiBridge.binding]);
        final String command = constructTriggerCommand(jsMethodName, parameters);
        // Will asynchronously call #handleObject
        processObject(command);
    }

    @NonNull
    private String constructTriggerCommand(@NonNull final String jsMethodName, @Nullable final Collection<String> parameters) {
        final StringBuilder triggerCommandBuilder = new StringBuilder(API_BRIDGE);

        // AiryApiBridge.triggerFunction('functionName',[params]);
        triggerCommandBuilder
            .append(".triggerFunction(")
            .append(surroundWithQuotes(jsMethodName))
            .append(",[");

        if (parameters != null) {
            triggerCommandBuilder.append(JOINER.join(parameters));
        }

        triggerCommandBuilder.append("]);");

        return triggerCommandBuilder.toString();
    }

    @NonNull
    private String surroundWithQuotes(@NonNull final String stringToHaveQuotedPlacedAroundIt) {
        // The method name reaches JavaScript as a single-quoted string literal.
        return "'" + stringToHaveQuotedPlacedAroundIt + "'";
    }

    @Override
    protected void handleObject(@NonNull final String objectToHandle) {
        // Hands the finished command to BridgeCommunicator, which encodes it and posts it to the
        // WebView's thread.
        bridgeCommunicator.executeJavascript(objectToHandle);
    }

    private final BridgeCommunicator bridgeCommunicator;
}
