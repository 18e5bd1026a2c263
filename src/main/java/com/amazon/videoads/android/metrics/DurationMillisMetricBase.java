/*
 * Abstract base for duration metrics that keeps a millisecond value beside a name given in full,
 * with no prefix-and-suffix forms.
 */
package com.amazon.videoads.android.metrics;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
abstract class DurationMillisMetricBase extends MetricBase implements IMetric.IDurationMetric {
    /**
     * Stored as given, with no unit conversion or range check.
     */
    private final long durationMillis;
    
    public DurationMillisMetricBase(final String name, final long durationMillis) {
        super(name);
        this.durationMillis = durationMillis;
    }
}
