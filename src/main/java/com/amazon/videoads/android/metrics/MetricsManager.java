/*
 * Holds the metrics event bus together with the observer and the reporter that listen on it, and
 * controls their subscription. initialize registers both listeners on the bus and cleanUp
 * unregisters them. Both are synchronized on the instance, so the two calls cannot interleave.
 */
package com.amazon.videoads.android.metrics;

import com.amazon.videoads.android.util.IEventBus;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Singleton;

/**
 * The MetricsManager wrangles metrics related objects.
 */
@Singleton
public class MetricsManager {

    private final IEventBus eventBus;

    private final MetricEventObserver eventObserver;

    private final MetricReporter reporter;

    /**
     * @return The underlying {@link IEventBus} managed by this component.
     */
    public IEventBus getEventBus() {
        return this.eventBus;
    }

    @Inject
    public MetricsManager(
            @Named("metricBus") final IEventBus eventBus,
            final MetricEventObserver eventObserver,
            final MetricReporter reporter) {
        this.eventBus = eventBus;
        this.eventObserver = eventObserver;
        this.reporter = reporter;
    }

    /**
     * The observer is registered before the reporter, and cleanUp removes them in the same order.
     */
    synchronized public void initialize() {
        this.eventBus.register(this.eventObserver);
        this.eventBus.register(this.reporter);
    }

    synchronized public void cleanUp() {
        this.eventBus.unregister(this.eventObserver);
        this.eventBus.unregister(this.reporter);
    }
}
