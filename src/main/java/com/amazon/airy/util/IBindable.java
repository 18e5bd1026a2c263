package com.amazon.airy.util;

import java.util.Collection;

/**
 * Adds Publish / Subscribe support to an object.
 */
public interface IBindable {
    /**
     * Bind to all given events on this object.
     * @param eventType the events to bind to
     * @param callback the callback
     */
    void bindAll(Collection<String> eventType, IAiryCallback callback);

    /**
     * Bind to the specified event on this object.
     * @param eventType the event to bind to
     * @param callback the callback
     */
    void bind(String eventType, IAiryCallback callback);

    /**
     * Unbind from all given events, if the callback is an {@link IAiryCallback} type and supports identification.
     * @param eventType the events to unbind from
     * @param callback the callback
     */
    void unbindAll(Collection<String> eventType, IAiryCallback callback);

    /**
     * Unbind from specified event, if the callback is an {@link IAiryCallback} type and supports identification.
     * @param eventType the event to unbind from
     * @param callback the callback
     */
    void unbind(String eventType, IAiryCallback callback);

    /**
     * Bind to events in the ad layer.
     * @param eventType the event to bind to.
     * @param callback the callback.
     */
    void adBind(String eventType, IAiryCallback callback);

    /**
     * Bind to all events in the ad layer.
     * @param eventType the events to bind to
     * @param callback the callback
     */
    void adBindAll(Collection<String> eventType, IAiryCallback callback);
}
