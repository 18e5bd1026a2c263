/*
 * Assembles the HTML page handed to the WebView from accumulated stylesheet and script URLs. The
 * head holds link tags, then script tags, each in the order they were added, then an inline
 * script. The inline script adds helper functions to the AiryApiBridge JavaScript object. The body
 * is a full-size container div on a black, margin-free background.
 */
package com.amazon.airy.fetcher;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Generates the HTML page to be loaded into the WebView. */
public class HardcodedHtmlBuilder {
    private static final String CONTAINER_TAG = 
            "<div id=\"airy-container\" style=\"width:100%; height:100%\"></div>";
    private static final String BODY_TAG =
            "<body style=\"margin:0; padding: 0; background-color: black\">";

    /**
     * Copy-on-write lists let add calls run while build iterates, since iteration works over a
     * snapshot and never throws ConcurrentModificationException.
     */
    private final List<String> javascriptUrls = new CopyOnWriteArrayList<>();
    private final List<String> stylesheetUrls = new CopyOnWriteArrayList<>();

    public HardcodedHtmlBuilder addJavascriptUrl(String url) {
        javascriptUrls.add(url);
        return this;
    }

    public HardcodedHtmlBuilder addStylesheetUrl(String url) {
        stylesheetUrls.add(url);
        return this;
    }

    public String build() {
        final StringBuilder htmlContentBuilder = new StringBuilder();
        htmlContentBuilder.append("<html><head>");
        
        // Stylesheets come before scripts, and each list keeps insertion order, so a script that
        // depends on another must be added after it.
        for (String stylesheetUrl : stylesheetUrls) {
            htmlContentBuilder.append(createLinkTag(stylesheetUrl));
        }
        
        for (String javascriptUrl : javascriptUrls) {
            htmlContentBuilder.append(createScriptTag(javascriptUrl));
        }

        // The inline helpers are placed after every external script tag, so in the page they run
        // after those scripts have executed.
        htmlContentBuilder.append(createFunctionScriptTag());
        htmlContentBuilder.append("</head>");
        htmlContentBuilder.append(BODY_TAG);
        htmlContentBuilder.append(CONTAINER_TAG);
        htmlContentBuilder.append("</body></html>");
        
        return htmlContentBuilder.toString();
    }

    private String createFunctionScriptTag() {
        return "<script>" + 
               JavascriptFunction.API_INVOKER +
               JavascriptFunction.EVENT_FORWARDER +
               JavascriptFunction.EVENT_FORWARDER_AD + 
               "</script>";
    }

    private String createScriptTag(String url) {
        return "<script src=\"" + url + "\"></script>";
    }
    
    private String createLinkTag(String url) {
        return "<link rel=\"stylesheet\" href=\"" + url + "\"/>";
    }

    /**
     * Holds the JavaScript snippets that connect page events and function calls to the
     * AiryApiBridge interface, for example the binding that AiryEmbedCommandProvider attaches to
     * 'rendererready'.
     */
    static class JavascriptFunction {
        /**
         * Calls a method on airyInstance by name with an argument array; triggerFunction("seek",
         * [30]) runs airyInstance.seek(30) with this set to airyInstance.
         */
        private static final String API_INVOKER =
                "AiryApiBridge.triggerFunction = function(name, args) { airyInstance[name].apply(airyInstance, args); };";
        /**
         * Packs the event type and context into one JSON string, {"type":..., "eventContext":...},
         * and passes it to the bridge's triggerEvent. The ad variant below sends the same payload
         * to triggerAdEvent instead.
         */
        private static final String EVENT_FORWARDER = 
                "AiryApiBridge.binding = function(event, context) { AiryApiBridge.triggerEvent(JSON.stringify({type : event.type, eventContext : context}));};";
        private static final String EVENT_FORWARDER_AD =
                "AiryApiBridge.adBinding = function(event, context) { AiryApiBridge.triggerAdEvent(JSON.stringify({type : event.type, eventContext : context}));};";
        
        private JavascriptFunction() {}
    }
}
