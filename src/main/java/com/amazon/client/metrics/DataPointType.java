package com.amazon.client.metrics;

/**
 * The kind of value a {@link DataPoint} carries.
 */
public enum DataPointType {
	/** A timer: the value is a total in milliseconds over the sample size. */
	TI,
	/** A counter: the value is a count. */
	CT,
	/** A discrete value: the value is a string. */
	DV,
	/** A click stream key: the value belongs to the click stream record. */
	CK
}
