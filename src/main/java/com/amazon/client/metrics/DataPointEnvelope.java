/*
 * Parcelable wrapper that passes data points to the metrics service: fromDataPoints wraps a list,
 * writeToParcel flattens each point into four fields, and CREATOR rebuilds a new point from them
 * on the other side.
 */
package com.amazon.client.metrics;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Carries a {@link DataPoint} across the binder to the metrics service.
 */
public final class DataPointEnvelope implements Parcelable {
	private final DataPoint mDataPoint;

	public DataPointEnvelope(DataPoint dataPoint) {
		mDataPoint = dataPoint;
	}

	public final DataPoint getDataPoint() {
		return mDataPoint;
	}

	/** Wraps each data point in an envelope, keeping their order. */
	public static List<DataPointEnvelope> fromDataPoints(List<DataPoint> dataPoints) {
		final List<DataPointEnvelope> envelopes = new ArrayList<DataPointEnvelope>(dataPoints.size());
		for (DataPoint dataPoint : dataPoints) {
			envelopes.add(new DataPointEnvelope(dataPoint));
		}
		return envelopes;
	}

	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel dest, int flags) {
		// CREATOR reads these fields back in this exact order; the type must be set, since its
		// name is written.
		dest.writeString(mDataPoint.getName());
		dest.writeString(mDataPoint.getValue());
		dest.writeInt(mDataPoint.getSampleSize());
		dest.writeString(mDataPoint.getType().name());
	}

	public static final Parcelable.Creator<DataPointEnvelope> CREATOR = new Parcelable.Creator<DataPointEnvelope>() {
		@Override
		public DataPointEnvelope createFromParcel(Parcel source) {
			final String name = source.readString();
			final String value = source.readString();
			final int sampleSize = source.readInt();
			// The type is matched by constant name, so both sides need the same DataPointType
			// constants; valueOf throws IllegalArgumentException on an unknown name.
			final DataPointType type = DataPointType.valueOf(source.readString());
			return new DataPointEnvelope(new DataPoint(name, value, sampleSize, type));
		}

		@Override
		public DataPointEnvelope[] newArray(int size) {
			return new DataPointEnvelope[size];
		}
	};

	@Override
	public final String toString() {
		return String.valueOf(mDataPoint);
	}
}
