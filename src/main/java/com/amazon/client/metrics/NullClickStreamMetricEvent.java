package com.amazon.client.metrics;

import com.amazon.client.metrics.clickstream.UsageInfo;

/** 
 * Click stream event that is never valid and ignores usage info.
 **/
public final class NullClickStreamMetricEvent extends BasicMetricEvent implements ClickStreamMetricsEvent
{
	public NullClickStreamMetricEvent(String program, String source)
	{
		super(program, source);
	}
	
	/** this NoOp implementation does absolutely nothing */
	@Override
	public final void setUsageInfo(UsageInfo usageInfo) {}
	
	/** Indicate that the metrics object is not valid */
	@Override
	public final boolean validateMetricEvent()
	{
		// Always false, so this event never passes validation. setUsageInfo likewise discards its
		// argument.
		return false;
	}
}
