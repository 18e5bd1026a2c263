package com.amazon.avod.perf.internal;

import com.amazon.avod.perf.TraceKey;

/**
 * Records the start and end time of a single trace.
 *
 * <p>This class is meant to be leveraged only by {@link com.amazon.avod.perf.Profiler}.</p>
 *
 * <p>This class is intended to not be thread safe. It should be managed by {@link com.amazon.avod.perf.Profiler}.</p>
 */
public final class Trace {
    /**
     * The start time of the trace
     */
    private long mStartTime = 0;
    /**
     * The end time of the trace, used to calculate the duration
     */
    private long mEndTime = 0;
    /**
     * Internal key of the trace, used to reference the pair of events
     */
    private final TraceKey mKey;

    /**
     * Constructor tied to {@link com.amazon.avod.perf.Profiler}, tries to pair beginning/end blocks of code together
     *
     * @param key ID of the trace so this can be associated with the proper end trace call
     */
    public Trace(final TraceKey key) {
        mKey = key;
    }

    /**
     * Begins the trace and populates start time
     */
    public void begin() {
        // Wall clock time: a clock adjustment between begin and end skews the duration or makes it
        // negative.
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Ends the trace and populates end time
     */
    public void end() {
        mEndTime = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        // Duration in milliseconds, e.g. begin at 1000 and end at 1250 gives duration=250. Before
        // end() runs, mEndTime is still 0, so the shown duration is the negated start time.
        return String.format("Trace[key=%s, duration=%s]", mKey.toString(), mEndTime - mStartTime);
    }
}
