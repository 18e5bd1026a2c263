/*
 * Base metrics factory: subclasses supply the service connection, the app's package name and user
 * agent, and the on/off setting, and this class turns each event into one record call. The setting
 * is asked again on every create and record call. So turning it off stops recording from the next
 * call on, and events created while it was on are still dropped by record once it is off.
 */
package com.amazon.client.metrics;

import android.os.RemoteException;
import android.util.Log;

import com.dp.utils.SystemTime;

import java.util.List;

/**
 * Creates metric events and hands them to the metrics service given by {@link #getService()}.
 */
public abstract class AbstractMetricsFactoryImpl implements MetricsFactory
{
	/** The process's factory, created once by the subclass. */
	protected static MetricsFactory sMetricsFactory;
	/** The process's connection to the metrics service, shared by all factories. */
	protected static IMetricsService sMetricsService;

	/** Names of the data points every record carries besides the event's own. */
	static final String PACKAGE_NAME = "PackageName";
	static final String USER_AGENT = "UserAgent";

	/**
	 * Asked once per recorded event; a RemoteException from its record call is logged by record,
	 * not passed on.
	 */
	protected abstract IMetricsService getService();

	/** @return the package name of the recording app */
	protected abstract String getPackageName();

	/** @return the user agent of the recording app */
	protected abstract String getUserAgent();

	/** @return whether the device wants metrics recorded */
	protected abstract boolean shouldRecordMetrics();

	@Override
	public MetricEvent createMetricEvent(String program, String source)
	{
		return new BasicMetricEvent(program, source);
	}

	/**
	 * While recording is turned off the event is a {@link NullClickStreamMetricEvent}, which never
	 * validates.
	 */
	@Override
	public ClickStreamMetricsEvent createClickStreamMetricEvent(String program, String source)
	{
		if (!shouldRecordMetrics())
		{
			return new NullClickStreamMetricEvent(program, source);
		}
		return new BasicClickStreamMetricEvent(program, source);
	}

	/**
	 * Sends the event's data points, with the app's package name and user agent, to the service
	 * at normal priority, stamped with {@link SystemTime}. Nothing is sent while recording is
	 * turned off.
	 */
	@Override
	public void record(MetricEvent metricEvent)
	{
		if (!shouldRecordMetrics())
		{
			Log.d("AbstractMetricsFactoryImpl", "record : Recording metrics is turned off. Program=" + metricEvent.getProgram() + " Source=" + metricEvent.getSource());
			return;
		}
		// For a BasicMetricEvent this list is a fresh copy, so the two extra points go only into
		// this call, and recording the same event again adds them afresh instead of piling them
		// up.
		final List<DataPoint> dataPoints = metricEvent.getAsDataPoints();
		dataPoints.add(new DataPoint(PACKAGE_NAME, getPackageName(), 1, DataPointType.DV));
		dataPoints.add(new DataPoint(USER_AGENT, getUserAgent(), 1, DataPointType.DV));
		try
		{
			getService().record(Priority.NORMAL.ordinal(), metricEvent.getProgram(), metricEvent.getSource(),
					SystemTime.currentTimeMillis(), DataPointEnvelope.fromDataPoints(dataPoints));
		}
		catch (RemoteException e)
		{
			// The event is lost here: nothing retries it or tells the caller.
			Log.e("AbstractMetricsFactoryImpl", "record : Failed to record metric event. Program=" + metricEvent.getProgram() + " Source=" + metricEvent.getSource(), e);
		}
	}
}
