/*
 * Contract for collecting values under one program and source: strings, timers and counters are
 * added by name, and getAsDataPoints gives them in the form the factory records. Program and
 * source go with the data points in every record call.
 */
package com.amazon.client.metrics;

import java.util.List;

/**
 * A set of data points recorded together under one program and source.
 */
public interface MetricEvent {

	String getProgram();

	String getSource();

	/** Adds a string value; a later value under the same name replaces the earlier one. */
	void addString(String name, String value);

	/** Adds a timing in milliseconds; timings under the same name add up as samples. */
	void addTimer(String name, long timeMillis);

	/** Adds the value to the counter of that name, starting from zero. */
	void incrementCounter(String name, double value);

	/** Sets the counter of that name to the count. */
	void addCounter(String name, int count);

	/** @return all the data points of this event, in the order they were first added */
	List<DataPoint> getAsDataPoints();
}
