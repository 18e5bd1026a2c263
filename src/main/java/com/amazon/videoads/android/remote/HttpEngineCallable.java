/*
 * Performs one HTTP request through an IHttpEngineAdapter and reports its outcome as a status-code
 * counter metric on an event bus. Factory holds the adapter, the authentication choice and the
 * bus, and makes one callable per URL and request type for submission to an executor. call chooses
 * the authenticated or plain request and posts a metric named from the lowercased request type.
 * The metric carries the status code, or "null" when no response came, and the response is
 * returned unchanged.
 */
package com.amazon.videoads.android.remote;

import com.amazon.videoads.android.metrics.IMetric;
import com.amazon.videoads.android.util.IEventBus;

import java.util.concurrent.Callable;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callable to make an HTTP request and fetch an IHttpResponse.
 *
 * This class wraps an instance of the IHttpEngineAdapter and forwards the URL.  The response is
 * captured and returned via a Future.
 */
public class HttpEngineCallable implements Callable<IHttpResponse> {

    private static final Logger log = LoggerFactory.getLogger(HttpEngineCallable.class);

    /**
     * Factory for building an HttpEngineCallable.
     *
     * The Factory can be used to create a new HttpEngineCallable.
     */
    public static class Factory implements IParameterizedCallableFactory<String, IHttpResponse> {
        private final IHttpEngineAdapter engineAdapter;
        /**
         * Fixed per factory, so every callable it creates uses the same request mode.
         */
        private final boolean useAuthentication;
        private final IEventBus metricBus;

        public Factory(final IHttpEngineAdapter engineAdapter, final boolean useAuthentication,
                final IEventBus metricBus) {
            this.engineAdapter = engineAdapter;
            this.useAuthentication = useAuthentication;
            this.metricBus = metricBus;
        }

        @Override
        public Callable<IHttpResponse> newCallable(String url, RequestType requestType) {
            return new HttpEngineCallable(engineAdapter, url, useAuthentication, requestType, metricBus);
        }
    }

    private final IHttpEngineAdapter engineAdapter;
    private final String url;
    private final boolean useAuthentication;
    private final RequestType requestType;
    private final IEventBus metricBus;

    /**
     * Private, so instances come only through Factory.newCallable.
     */
    private HttpEngineCallable(
            final IHttpEngineAdapter engineAdapter,
            final String url,
            final boolean useAuthentication,
            final RequestType requestType,
            final IEventBus metricBus) {
        this.engineAdapter = engineAdapter;
        this.url = url;
        this.useAuthentication = useAuthentication;
        this.requestType = requestType;
        this.metricBus = metricBus;
    }

    @Override
    public IHttpResponse call() throws Exception {
        IHttpResponse response;
        // An exception from the adapter propagates out of call before any metric is posted,
        // failing the caller's future.
        if (useAuthentication) {
            response = engineAdapter.executeAuthenticated(url);
        } else {
            response = engineAdapter.execute(url);
        }

        log.debug("Found {} for {}", response, url);

        // A null requestType throws here, after the request has already been made and before a
        // metric is posted.
        String metricNameSuffix = requestType.toString().toLowerCase();

        // A missing response is counted under the status "null" and still returned, not turned
        // into an exception.
        if (response == null) {
            metricBus.post(new IMetric.IService.ServiceCallStatusCodeCounterMetric(metricNameSuffix,
                    "null"));
        } else {
            log.debug("Reporting service {} with response status {}", requestType,
                    response.getStatusCode());

            // For example, a status of 404 posts a counter with breakdown "404".
            String breakdownStatus = String.valueOf(response.getStatusCode());
            metricBus.post(new IMetric.IService.ServiceCallStatusCodeCounterMetric(metricNameSuffix,
                    breakdownStatus));
        }

        return response;
    }
}
