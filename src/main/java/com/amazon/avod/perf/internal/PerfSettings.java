package com.amazon.avod.perf.internal;

/**
 * Simple settings interface that defines various settings for performance operations
 *
 * <p>Implementations of this class should be thread-safe.
 */
public interface PerfSettings {
    /**
     * Gets the trace level for {@link com.amazon.avod.perf.Profiler}, determining which traces will be recorded.
     *
     * @return the current maximum trace level of the profiler
     */
    int getTraceLevel();

    /**
     * Determines if file logging for the profiler is enabled.
     *
     * @return whether or not {@link com.amazon.avod.perf.Profiler} is enabled to log output to file
     */
    boolean enableLogging();
}
