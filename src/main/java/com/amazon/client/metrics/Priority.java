package com.amazon.client.metrics;

/**
 * The enum Priority indicates the priority of the metrics.
 */
public enum Priority {
  /** Normal metrics Priority. */
  NORMAL,
  /** High metrics Priority. */
  HIGH,

  /** Reserved for Location Services metrics. */
  RESERVED_FOR_LOCATION_SERVICE,

  /** Reserved for Non-Anonymous metrics. */
  RESERVED_FOR_NON_ANONYMOUS_METRICS
}
