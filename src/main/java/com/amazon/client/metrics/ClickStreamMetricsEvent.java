/*
 * Adds to a metric event the usage info that describes the hit, a check that the record is
 * complete, and a checked way to add ready-made data points.
 */
package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

/**
 * A metric event that also makes a click stream record, described by its {@link UsageInfo}.
 */
public interface ClickStreamMetricsEvent extends MetricEvent {

	void setUsageInfo(UsageInfo usageInfo);

	/** @return whether the event holds what a click stream record needs */
	boolean validateMetricEvent();

	void addDataPoint(DataPoint dataPoint) throws MetricsException;
}
