/*
 * Rejects NaN and infinite doubles with an IllegalArgumentException; every finite value, including
 * zero, passes.
 */
package com.amazon.client.metrics;

public final class DoubleValidator {
  private DoubleValidator() {}

  public static void validateDouble(double value) {
    if ((Double.isNaN(value)) || (Double.isInfinite(value))) {
      throw new IllegalArgumentException(
          String.format("Invalid value %f.  Cannot be NaN or infinite.", Double.valueOf(value)));
    }
  }
}
