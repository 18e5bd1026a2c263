package com.amazon.videoads.android.metrics;

import com.amazon.client.metrics.ClickStreamMetricsEvent;
import com.amazon.client.metrics.DataPoint;
import com.amazon.client.metrics.DataPointType;
import com.amazon.client.metrics.MetricEvent;
import com.amazon.client.metrics.MetricsException;
import com.amazon.client.metrics.MetricsFactory;
import com.amazon.client.metrics.clickstream.UsageInfo;
import com.amazon.videoads.config.ConfigUtils;
import com.google.common.eventbus.Subscribe;

import dagger.Lazy;

import javax.inject.Inject;
import javax.inject.Named;
import javax.inject.Provider;
import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Receives metrics from an internal event bus and records these metrics through the {@link MetricsFactory}.
 */
@Singleton
public class MetricReporter {

    /**
     * Logger for this class
     */
    private static final Logger log = LoggerFactory.getLogger(MetricReporter.class);

    /**
     * Lazy provider for metric metadata decorator
     */
    private final Lazy<MetricEventMetadataDecorator> metadataDecoratorLazy;

    /**
     * Factory that creates and records metric events
     */
    private final MetricsFactory metricsFactory;

    /**
     * Provider of usage info for clickstream metrics
     */
    private final Provider<UsageInfo> usageInfoProvider;

    /* package private */ static String REF_TAG_KEY = "ref-override";

    /**
     * Metric program name.
     */
    private final String programName;

    /**
     * Metric source name.
     */
    private final String sourceName;

    /**
     * Constructor for MetricReporter
     *
     * @param configInstance         {@link ConfigUtils.Instance} object used to fetch configuration values
     * @param metadataDecoratorLazy  {@link MetricEventMetadataDecorator} object used to add metadata to metric events
     * @param metricsFactory         {@link MetricsFactory} object used to create new metric events to report
     * @param usageInfoProvider      {@link UsageInfo} provider used to create a clickstream metric
     */
    @Inject
    public MetricReporter(@Named("bootstrap") final ConfigUtils.Instance configInstance,
                          final Lazy<MetricEventMetadataDecorator> metadataDecoratorLazy,
                          final MetricsFactory metricsFactory,
                          final Provider<UsageInfo> usageInfoProvider) {

        // The decorator is held as a Dagger Lazy. It is built on the first recorded metric rather
        // than when the reporter is constructed, and the same instance is reused afterwards.
        this.metadataDecoratorLazy = metadataDecoratorLazy;
        this.metricsFactory = metricsFactory;
        this.usageInfoProvider = usageInfoProvider;

        // Both names are read once. Every metric and clickstream event this reporter creates uses
        // the same program and source pair.
        this.programName = configInstance.getString("metrics.programName");
        this.sourceName = configInstance.getString("metrics.sourceName");
    }

    /**
     * Report {@link IMetric.ICounterMetric}.
     *
     * @param metric Counter metric to report
     */
    @Subscribe
    public void onCounterMetric(final IMetric.ICounterMetric metric) {
        // Guava's EventBus delivers an event to every subscriber whose parameter type it is
        // assignable to. A metric that implements several of these interfaces is recorded once per
        // interface.
        recordCounterMetric(metric);
    }

    /**
     * Report {@link IMetric.IClickStreamMetric}.
     *
     * @param metric Clickstream metric to report
     */
    @Subscribe
    public void onClickStreamMetric(final IMetric.IClickStreamMetric metric) {
        recordMetricToClickStream(metric);
    }

    /**
     * Report {@link IMetric.IDurationMetric}.
     *
     * @param metric Duration metric to report
     */
    @Subscribe
    public void onDurationMetric(final IMetric.IDurationMetric metric) {
        recordDurationMetric(metric);
    }

    /**
     * Report {@link IMetric.ISessionCounterMetric}.
     *
     * @param metric Session counter metric to report
     */
    @Subscribe
    public void onSessionCounterMetric(final IMetric.ISessionCounterMetric metric) {
        recordSessionCounterMetric(metric);
    }

    /**
     * Record duration metric through the metrics factory
     *
     * @param durationMetric duration metric to record
     */
    /*package private */ void recordDurationMetric(final IMetric.IDurationMetric durationMetric) {
        log.debug("Recording duration metric {}", durationMetric);

        // create and record metric
        final MetricEvent metricEvent = newMetricEvent();
        // The timer value is the metric's duration in milliseconds.
        metricEvent.addTimer(durationMetric.getName(), durationMetric.getDurationMillis());
        metricsFactory.record(metricEvent);
    }

    /**
     * Record counter metric through the metrics factory
     *
     * @param counterMetric counter metric to record
     */
    /*package private */ void recordCounterMetric(final IMetric.ICounterMetric counterMetric) {
        log.debug("Recording counter metric {}", counterMetric);

        // create and record metric
        final MetricEvent metricEvent = newMetricEvent();
        // Each counter metric becomes its own MetricEvent incremented by exactly 1.
        metricEvent.incrementCounter(counterMetric.getName(), 1d);
        metricsFactory.record(metricEvent);
    }

    /**
     * Record session counter metric through the metrics factory
     *
     * @param sessionCounterMetric session counter metric to record
     */
    /*package private */ void recordSessionCounterMetric(final IMetric.ISessionCounterMetric sessionCounterMetric) {
        log.debug("Recording session counter metric {}", sessionCounterMetric);

        // create and record metric
        final MetricEvent metricEvent = newMetricEvent();
        // Unlike incrementCounter, this records the count the metric carries.
        metricEvent.addCounter(sessionCounterMetric.getName(), sessionCounterMetric.getCount());
        metricsFactory.record(metricEvent);
    }

    /**
     * Create new MetricEvent and assign sourceName, programName, metadata decorator data
     *
     * @return new MetricEvent with common values pre-assigned
     */
    private MetricEvent newMetricEvent() {
        // create metric event
        final MetricEvent metricEvent = metricsFactory.createMetricEvent(programName, sourceName);

        // allow for decoration of the metric event with debug information as required
        metadataDecoratorLazy.get().addDebugMetadata(metricEvent);

        return metricEvent;
    }

    /**
     * Record click stream metric through the metrics factory with optional refTag
     *
     * @param clickStreamMetric event that has content id that is used as pageTypeID.  Optional refTag that is shared with
     *                          carousel data
     */
    private void recordMetricToClickStream(final IMetric.IClickStreamMetric clickStreamMetric) {
        final String contentId = clickStreamMetric.getContentId();
        // A null content id records nothing. An empty string is not rejected here.
        if (contentId == null) {
            log.warn("Skip to record clickstreamMetric since contentId is null.");
            return;
        }

        // create and record metric
        final UsageInfo usageInfo = usageInfoProvider.get();
        usageInfo.setPageTypeID(contentId);
        final ClickStreamMetricsEvent clickStreamMetricEvent = metricsFactory.createClickStreamMetricEvent(programName, sourceName);
        clickStreamMetricEvent.setUsageInfo(usageInfo);
        final boolean isValid = clickStreamMetricEvent.validateMetricEvent();

        // An event that fails validation is dropped without logging.
        if (isValid) {
            try {
                // Without a ref tag, the clickstream event is recorded with no data point.
                if (clickStreamMetric.getRefTag() != null) {
                    final DataPoint dataPoint = new DataPoint(REF_TAG_KEY, clickStreamMetric.getRefTag(),1, DataPointType.CK);
                    clickStreamMetricEvent.addDataPoint(dataPoint);
                }
            } catch (final MetricsException exception) {
                // The event is still recorded, carrying the exception message under the
                // exception's simple class name.
                log.warn("Unable to add refTag to clickstream for {}", clickStreamMetric);
                clickStreamMetricEvent.addString(MetricsException.class.getSimpleName(), exception.getMessage());
            } finally {
                log.debug("Recording clickstream metric {}", clickStreamMetric);
                // Runs in finally, so the event is recorded whether or not adding the ref tag
                // succeeded.
                metricsFactory.record(clickStreamMetricEvent);
            }
        }
    }

}
