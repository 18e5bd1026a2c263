/*
 * Entry point for metrics: callers create an event, fill it and pass it back to record, and can
 * read the session ID.
 */
package com.amazon.client.metrics;

/**
 * Creates metric events and records them through the metrics service.
 */
public interface MetricsFactory {

	void record(MetricEvent metricEvent);

	MetricEvent createMetricEvent(String program, String source);

	ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source);

	/** @return the click stream session ID of the metrics service */
	String getSessionID();
}
