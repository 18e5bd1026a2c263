/*
 * Adds usage info to the basic event: validation needs four of its fields set, and each time the
 * data points are built, its set fields are added as CK points after the event's own.
 */
package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

import java.util.List;

/**
 * Click stream event: a metric event whose {@link UsageInfo} is recorded with it as click stream
 * keys.
 */
public final class BasicClickStreamMetricEvent extends BasicMetricEvent implements ClickStreamMetricsEvent
{
	private UsageInfo mUsageInfo;

	public BasicClickStreamMetricEvent(String program, String source)
	{
		super(program, source);
	}

	@Override
	public final void setUsageInfo(UsageInfo usageInfo)
	{
		mUsageInfo = usageInfo;
	}

	/** Valid once usage info with page type, hit type, team name and site variant is set. */
	@Override
	public final boolean validateMetricEvent()
	{
		// Null and empty both count as missing, so usage info with an empty team name fails; the
		// page type ID is optional and never checked.
		return mUsageInfo != null
				&& isSet(mUsageInfo.getPageType())
				&& isSet(mUsageInfo.getHitType())
				&& isSet(mUsageInfo.getTeamName())
				&& isSet(mUsageInfo.getSiteVariant());
	}

	/** The event's own data points, then the usage info's fields that are set. */
	@Override
	public final List<DataPoint> getAsDataPoints()
	{
		final List<DataPoint> dataPoints = super.getAsDataPoints();
		if (mUsageInfo != null)
		{
			// These points are built on each call and not stored, so they never enter the event's
			// map or its merging rules.
			addKey(dataPoints, "pageType", mUsageInfo.getPageType());
			addKey(dataPoints, "hitType", mUsageInfo.getHitType());
			addKey(dataPoints, "teamName", mUsageInfo.getTeamName());
			addKey(dataPoints, "siteVariant", mUsageInfo.getSiteVariant());
			addKey(dataPoints, "pageTypeID", mUsageInfo.getPageTypeID());
		}
		return dataPoints;
	}

	private static void addKey(List<DataPoint> dataPoints, String name, String value)
	{
		if (isSet(value))
		{
			dataPoints.add(new DataPoint(name, value, 1, DataPointType.CK));
		}
	}

	private static boolean isSet(String value)
	{
		return value != null && !value.isEmpty();
	}
}
