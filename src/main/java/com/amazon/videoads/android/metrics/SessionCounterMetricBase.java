/*
 * Abstract metric that adds an int count to a named MetricBase. The name goes to the parent, and
 * the count takes part in toString, equals and hashCode.
 */
package com.amazon.videoads.android.metrics;

abstract class SessionCounterMetricBase extends MetricBase implements IMetric.ISessionCounterMetric {
    public String toString() {
        return ("SessionCounterMetricBase(super=" + super.toString() + ", count=" + this.getCount()
                + ")");
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SessionCounterMetricBase;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SessionCounterMetricBase)) return false;
        final SessionCounterMetricBase other = (SessionCounterMetricBase) o;
        if (!other.canEqual(this)) return false;
        // The parent's equals compares the inherited state first, and the count is checked only
        // after that; both must match.
        if (!super.equals(o)) return false;
        if (this.getCount() != other.getCount()) return false;
        return true;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Example: a parent hash of 10 with a count of 2 gives (1*59+10)*59+2 = 4073.
        result = result * PRIME + super.hashCode();
        result = result * PRIME + this.getCount();
        return result;
    }

    private final int count;

    public int getCount() {
        return this.count;
    }

    public SessionCounterMetricBase(final String name, final int count) {
        super(name);
        this.count = count;
    }
}
