/*
 * Abstract base for counter metrics that adds no state of its own and forwards each naming form to
 * MetricBase, where the final dotted name is built.
 */
package com.amazon.videoads.android.metrics;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
abstract class CounterMetricBase extends MetricBase implements IMetric.ICounterMetric {
    
    public CounterMetricBase(final String name) {
        super(name);
    }

    public CounterMetricBase(final String prefixName, final String suffixName) {
        super(prefixName, suffixName);
    }

    /**
     * With all three parts the name becomes prefix.suffix.breakdownStatus, for example "qos.ad",
     * "start", "failed" gives "qos.ad.start.failed".
     */
    public CounterMetricBase(final String prefixName, final String suffixName, final String breakdownStatus) {
        super(prefixName, suffixName, breakdownStatus);
    }
}
