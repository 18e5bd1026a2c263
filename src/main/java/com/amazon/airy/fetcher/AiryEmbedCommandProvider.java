package com.amazon.airy.fetcher;

import com.amazon.airy.AiryConfiguration;

import org.json.JSONObject;

/** Generates the string to include in the page to create and configure Airy with the {@link AiryConfiguration}. */
public class AiryEmbedCommandProvider {
    private final String airyEmbedMethodName;

    public AiryEmbedCommandProvider(String airyEmbedMethodName) {
        this.airyEmbedMethodName = airyEmbedMethodName;
    }

    public String getCommand(AiryConfiguration config) {
        final String configJson = new JSONObject(config.getConfigMap()).toString();
        // For example, with name "embed" and map {a=1} this produces: var airyInstance =
        // Airy.embed({"a":1});
        final String embedCommand = "var airyInstance = Airy." + airyEmbedMethodName + "(" + configJson + ");";
        // This needs AiryApiBridge.binding, which the page from HardcodedHtmlBuilder defines.
        final String preparedBinding = "airyInstance.bind('rendererready',AiryApiBridge.binding);";
        return embedCommand + preparedBinding;
    }
}
