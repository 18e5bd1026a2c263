/*
 * Keeps each data point in an insertion-ordered map under its type and name, so adding under an
 * existing key replaces the point while keeping its first position. Timers and incremented
 * counters read the stored point back and store the merged total as its new string value.
 */
package com.amazon.client.metrics;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Metric event that collects its data points in memory until it is recorded.
 */
public class BasicMetricEvent implements MetricEvent
{
	private final String mProgram;
	private final String mSource;
	/** Keyed by type and name, so each name holds one data point of each type. */
	private final Map<String, DataPoint> mDataPoints = new LinkedHashMap<String, DataPoint>();

	public BasicMetricEvent(String program, String source)
	{
		mProgram = program;
		mSource = source;
	}

	@Override
	public final String getProgram()
	{
		return mProgram;
	}

	@Override
	public final String getSource()
	{
		return mSource;
	}

	@Override
	public final void addString(String name, String value)
	{
		put(new DataPoint(name, value, 1, DataPointType.DV));
	}

	@Override
	public final void addTimer(String name, long timeMillis)
	{
		long total = timeMillis;
		int samples = 1;
		final DataPoint previous = mDataPoints.get(key(DataPointType.TI, name));
		if (previous != null)
		{
			// Two timings of 100 and 50 ms under "load" end as one TI point with value "150" and
			// sample size 2.
			total += Long.parseLong(previous.getValue());
			samples += previous.getSampleSize();
		}
		put(new DataPoint(name, Long.toString(total), samples, DataPointType.TI));
	}

	@Override
	public final void incrementCounter(String name, double value)
	{
		DoubleValidator.validateDouble(value);
		double total = value;
		final DataPoint previous = mDataPoints.get(key(DataPointType.CT, name));
		if (previous != null)
		{
			// Incrementing by 1.5 twice gives "3.0"; a counter first set by addCounter is added to
			// the same way, since both use the CT key.
			total += Double.parseDouble(previous.getValue());
		}
		put(new DataPoint(name, Double.toString(total), 1, DataPointType.CT));
	}

	@Override
	public final void addCounter(String name, int count)
	{
		// Replaces any earlier count or increments under this name; a count of 2 is stored as
		// "2.0".
		put(new DataPoint(name, Double.toString(count), 1, DataPointType.CT));
	}

	/**
	 * Adds a data point as given. A data point without a name or a value is refused.
	 */
	public void addDataPoint(DataPoint dataPoint) throws MetricsException
	{
		if (dataPoint == null)
		{
			throw new MetricsException("DataPoint is null");
		}
		if (dataPoint.getName() == null || dataPoint.getName().isEmpty())
		{
			throw new MetricsException("DataPoint has no name: " + dataPoint);
		}
		if (dataPoint.getValue() == null || dataPoint.getValue().isEmpty())
		{
			throw new MetricsException("DataPoint has no value: " + dataPoint);
		}
		if (dataPoint.getType() == null)
		{
			throw new MetricsException("DataPoint has no type: " + dataPoint);
		}
		// The point is stored as given, sample size included, and replaces one of the same type
		// and name.
		put(dataPoint);
	}

	@Override
	public List<DataPoint> getAsDataPoints()
	{
		return new ArrayList<DataPoint>(mDataPoints.values());
	}

	private void put(DataPoint dataPoint)
	{
		mDataPoints.put(key(dataPoint.getType(), dataPoint.getName()), dataPoint);
	}

	private static String key(DataPointType type, String name)
	{
		return type + ":" + name;
	}
}
