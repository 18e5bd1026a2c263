/*
 * Immutable holder of one record call's arguments, in the order the call takes them, so the call
 * can be made later with the same values.
 */
package com.amazon.client.metrics;

import java.util.List;

/**
 * The arguments of one {@link IMetricsService#record} call, kept while the service is unavailable.
 */
public final class MetricRecord {
	private final int mPriority;
	private final String mProgram;
	private final String mSource;
	private final long mTimestamp;
	private final List<DataPointEnvelope> mDatapoints;

	public MetricRecord(int priority, String program, String source, long timestamp, List<DataPointEnvelope> datapoints) {
		mPriority = priority;
		mProgram = program;
		mSource = source;
		mTimestamp = timestamp;
		// The list is kept by reference, so later changes to it show through getDatapoints.
		mDatapoints = datapoints;
	}

	public final int getPriority() {
		return mPriority;
	}

	public final String getProgram() {
		return mProgram;
	}

	public final String getSource() {
		return mSource;
	}

	public final long getTimestamp() {
		return mTimestamp;
	}

	public final List<DataPointEnvelope> getDatapoints() {
		return mDatapoints;
	}
}
