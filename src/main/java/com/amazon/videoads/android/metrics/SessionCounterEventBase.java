/*
 * Abstract event that adds an int count to EventBase and extends EventBase's toString, equals and
 * hashCode with that count.
 */
package com.amazon.videoads.android.metrics;

abstract class SessionCounterEventBase extends EventBase implements IEvent.ISessionCounterEvent {
    public String toString() {
        return ("SessionCounterEventBase(super=" + super.toString() + ", count=" + this.getCount() + ")");
    }

    protected boolean canEqual(final Object other) {
        return other instanceof SessionCounterEventBase;
    }

    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SessionCounterEventBase)) return false;
        final SessionCounterEventBase other = (SessionCounterEventBase) o;
        // The other object is asked as well, so a subclass that narrows canEqual is never equal to
        // a plain instance, whichever side is compared first.
        if (!other.canEqual(this)) return false;
        if (!super.equals(o)) return false;
        if (this.getCount() != other.getCount()) return false;
        return true;
    }

    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        // Example: a parent hash of 0 and a count of 3 give (1*59+0)*59+3 = 3484; large values
        // wrap around silently.
        result = result * PRIME + super.hashCode();
        result = result * PRIME + this.getCount();
        return result;
    }

    private final int count;

    public int getCount() {
        return this.count;
    }

    public SessionCounterEventBase(final int count) {
        this.count = count;
    }
}
