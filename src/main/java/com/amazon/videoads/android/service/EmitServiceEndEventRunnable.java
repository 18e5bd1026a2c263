/*
 * Posts the fetch-end metric event that matches its request type. DataAggregator attaches one
 * instance per fetch kind as a future listener, so it runs once that request completes, pairing
 * with the start event posted earlier. CLIENT_CONFIG maps to RemoteConfigFetchEnd, a request type
 * that DataAggregator does not use.
 */
package com.amazon.videoads.android.service;

import com.amazon.videoads.android.metrics.IEvent;
import com.amazon.videoads.android.remote.RequestType;
import com.amazon.videoads.android.util.IEventBus;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class EmitServiceEndEventRunnable implements Runnable {
    private static final Logger log =
            LoggerFactory.getLogger(EmitServiceEndEventRunnable.class);

    private final IEventBus metricBus;
    private final RequestType requestType;

    /**
     * Creates an instance of EmitServiceEndEventRunnable.
     * @param metricBus An event bus for emitting metric
     * @param requestType A type of facade request
     */
    public EmitServiceEndEventRunnable(IEventBus metricBus,
                                       RequestType requestType) {
        this.metricBus = metricBus;
        this.requestType = requestType;
    }

    @Override
    public void run() {
        log.debug("Emit metric end event for {}", requestType);
        // A null requestType would throw NullPointerException here, because a switch on an enum
        // dereferences its argument.
        switch (requestType) {
            case AD_RESOURCES:
                metricBus.post(new IEvent.IService.AdResourcesFetchEnd());
                break;
            case CLIENT_CONFIG:
                metricBus.post(new IEvent.IService.RemoteConfigFetchEnd());
                break;
            case ITEM_DETAILS:
                metricBus.post(new IEvent.IService.ItemDetailsFetchEnd());
                break;
            case LIST:
                metricBus.post(new IEvent.IService.ListFetchEnd());
                break;
            case MEDIA_BROWSE:
                metricBus.post(new IEvent.IService.MediaBrowseFetchEnd());
                break;
            // Any RequestType constant not listed above only logs a warning and posts nothing,
            // which leaves its start event unpaired.
            default:
                log.warn("End event type '{}' is not supported", requestType);
        }
    }
}
