/*
 * Immutable value of a metric event: the value travels as a string whatever the type, and the
 * sample size counts how many measurements a timer total holds.
 */
package com.amazon.client.metrics;

/**
 * One named value of a metric event.
 */
public final class DataPoint {
	private final String mName;
	private final String mValue;
	private final int mSampleSize;
	private final DataPointType mType;

	public DataPoint(String name, String value, int sampleSize, DataPointType type) {
		mName = name;
		mValue = value;
		mSampleSize = sampleSize;
		mType = type;
	}

	public final String getName() {
		return mName;
	}

	public final String getValue() {
		return mValue;
	}

	public final int getSampleSize() {
		return mSampleSize;
	}

	public final DataPointType getType() {
		return mType;
	}

	@Override
	public final String toString() {
		// For example "TI:load=150(2)".
		return mType + ":" + mName + "=" + mValue + "(" + mSampleSize + ")";
	}
}
