/*
 * Base for events stamped with a System.nanoTime reading, which measures elapsed time rather than
 * wall-clock time, and gives the gap between two events in milliseconds.
 */
package com.amazon.videoads.android.metrics;

import lombok.Data;
import lombok.NonNull;

@Data
public abstract class EventBase implements IEvent {
    private final long nanoTime;

    public EventBase(final long nanoTime) {
        this.nanoTime = nanoTime;
    }

    public EventBase() {
        nanoTime = System.nanoTime();
    }

    @Override
    public final long computeDeltaMillis(@NonNull final IEvent pastEvent) {
        // Integer division truncates toward zero, so a gap of 2,500,000 ns gives 2 ms, and the
        // result is negative when pastEvent is the later one.
        return (nanoTime -  pastEvent.getNanoTime()) / 1000000L;
    }
}
