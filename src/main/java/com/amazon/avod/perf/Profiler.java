package com.amazon.avod.perf;

import com.amazon.avod.perf.internal.PerfSettings;
import com.amazon.avod.perf.internal.PerfSettingsFactory;
import com.amazon.avod.perf.internal.Trace;
import com.google.common.collect.Maps;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Lightweight profiler which records named traces. Traces are only recorded when their {@link TraceLevel} does not
 * exceed the trace level given by the {@link PerfSettings}.
 *
 * <p>Every {@link TraceKey} returned by a beginTrace call should be passed to {@link #endTrace(TraceKey)}. This may be
 * done from any thread.</p>
 */
public final class Profiler {
    /** Listens to the traces of the profiler. */
    public interface ProfilerListener { }

    /**
     * Stores settings for the profiler.
     */
    private static final PerfSettings PERF_SETTINGS;

    /**
     * The max trace level permitted, determined by PerfSettings
     */
    private static int TRACE_LEVEL;

    static {
        // Settings are read once, at class load. TRACE_LEVEL is not reassigned in this class, so a
        // later knob change has no effect in this process.
        PERF_SETTINGS = PerfSettingsFactory.getInstance().getPerfSettings();
        TRACE_LEVEL = PERF_SETTINGS.getTraceLevel();
        PERF_SETTINGS.enableLogging();
    }

    /**
     * Represents different potential levels of tracing in the code. Can be useful to control the amount of traces being
     * generated when debugging.
     */
    public enum TraceLevel {
        /**
         * Lower values are more important. With a configured level of 2, CRITICAL and INFO are
         * recorded and DEBUG and VERBOSE are not; a level of 0 or less records nothing.
         */
        CRITICAL(1),
        INFO(2),
        DEBUG(3),
        VERBOSE(4);

        final int mTraceLvl;

        TraceLevel(final int traceLvl) {
            mTraceLvl = traceLvl;
        }
    }

    /**
     * Boolean determining whether or not the traces are being recorded. If set to false, the {@link Profiler}
     * will not begin any {@link Trace}.
     */
    private static volatile boolean mIsRecording = true;

    /**
     * Map to keep track of currently active traces. When a trace is complete, it will be removed from this map.
     */
    private static final Map<TraceKey, Trace> mTraces = Maps.newConcurrentMap();

    /**
     * List of listeners on the profiler
     */
    private static volatile List<ProfilerListener> mProfilerListeners = Collections.emptyList();

    /**
     * Begins a trace
     *
     * @param traceLevel   The {@link TraceLevel} of the tracepoint this needs to be, determines outcome of the trace
     * @param name         The name of the trace. May be null.
     * @return  a {@link TraceKey} corresponding to the trace. This can be null, in which case it can be
     * expected that the beginTrace has no effect (i.e. the PerfSettings make this trace level disabled or no name
     * provided).
     */
    public static TraceKey beginTrace(final TraceLevel traceLevel, final String name) {
        // A null name returns null without recording, the same as a disabled level.
        if (traceLevel.mTraceLvl <= TRACE_LEVEL && mIsRecording && name != null) {
            return beginTraceInternal(name);
        }
        return null;
    }

    /**
     * Begins a trace named by the given format. The argument is not formatted into the name.
     *
     * @param traceLevel The {@link TraceLevel} of the tracepoint this needs to be, determines outcome of the trace
     * @param format     The format of the name of the trace, used as the trace name
     * @param arg        Argument for the format
     * @return  a {@link TraceKey} corresponding to the trace. This can be null, in which case it can be
     * expected that the beginTrace has no effect (i.e. the PerfSettings make this trace level disabled).
     */
    public static TraceKey beginTrace(final TraceLevel traceLevel, final String format, final Object arg) {
        // Unlike the single-name overload, a null format is not rejected here.
        if (traceLevel.mTraceLvl <= TRACE_LEVEL && mIsRecording) {
            final Object[] args = {arg};
            return beginTraceInternal(format);
        }
        return null;
    }

    /**
     * Begins a trace named by the given format. The arguments are not formatted into the name.
     * @param traceLevel The {@link TraceLevel} of the tracepoint this needs to be, determines outcome of the trace
     * @param format     The format of the name of the trace, used as the trace name
     * @param arg1       Argument for the format
     * @param arg2       Argument for the format
     * @return  a {@link TraceKey} corresponding to the trace. This can be null, in which case it can be
     * expected that the beginTrace has no effect (i.e. the PerfSettings make this trace level disabled).
     */
    public static TraceKey beginTrace(final TraceLevel traceLevel, final String format, final Object arg1,
                                      final Object arg2) {
        if (traceLevel.mTraceLvl <= TRACE_LEVEL && mIsRecording) {
            final Object[] args = {arg1, arg2};
            return beginTraceInternal(format);
        }
        return null;
    }

    /**
     * Begins a trace named by the given format.
     *
     * @param traceLevel The {@link TraceLevel} of the tracepoint this needs to be, determines outcome of the trace
     * @param format     The format of the name of the trace, used as the trace name. Can't be null for this to do
     *                   anything.
     * @return  a {@link TraceKey} corresponding to the trace. This can be null, in which case it can be
     * expected that the beginTrace has no effect (i.e. the PerfSettings make this trace level disabled or no name
     * provided).
     */
    public static TraceKey beginFormattedTrace(final TraceLevel traceLevel, final String format) {
        if (traceLevel.mTraceLvl <= TRACE_LEVEL && mIsRecording && format != null) {
            return beginTraceInternal(format);
        }
        return null;
    }

    /**
     * Every call creates a new key. TraceKey matches only by identity, so two traces with the same
     * name on the same thread stay distinct.
     */
    private static TraceKey beginTraceInternal(final String name) {
        final TraceKey traceKey = new TraceKey(name);

        final Trace trace = new Trace(traceKey);
        // Timing starts before the trace is published; the concurrent map lets endTrace remove it
        // from any thread.
        trace.begin();
        mTraces.put(traceKey, trace);

        for (final ProfilerListener profilerListener : mProfilerListeners) {
            // Listeners are not notified.
        }
        return traceKey;
    }

    /**
     * Ends a trace
     *
     * @param traceId The {@link TraceKey} returned when the trace began. Null is ignored.
     */
    public static void endTrace(final TraceKey traceId) {
        // Null keys from disabled beginTrace calls are accepted, so callers can always pass the
        // result straight through.
        if (traceId != null) {
            // Removal makes ending one-shot: a second endTrace with the same key finds nothing and
            // does nothing.
            final Trace trace = mTraces.remove(traceId);
            if (trace != null) {
                trace.end();
                for (final ProfilerListener profilerListener : mProfilerListeners) {
                    // Listeners are not notified.
                }
            }
        }
    }
}
