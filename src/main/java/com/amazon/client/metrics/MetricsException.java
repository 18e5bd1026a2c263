/*
 * Checked exception that addDataPoint throws for a null point or one missing its name, value or
 * type.
 */
package com.amazon.client.metrics;

/**
 * Thrown when a value cannot be added to a metric event.
 */
public class MetricsException extends Exception {
	private static final long serialVersionUID = 1L;

	public MetricsException(String message) {
		super(message);
	}
}
