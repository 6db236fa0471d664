/*
 * Builds each BigDecimal from Double.toString, so 0.1 enters as exactly 0.1 rather than its binary
 * value, and only the final result is rounded back to double.
 */
package com.ralrilin.kodakmomentslib.util;

import java.math.BigDecimal;

/**
 * Decimal arithmetic without binary rounding errors (0.1 + 0.2 gives 0.3).
 */
public class CounterUtil {
    public static double add(double a, double b) {
        return new BigDecimal(Double.toString(a)).add(new BigDecimal(Double.toString(b))).doubleValue();
    }

    public static double mul(double a, double b) {
        return new BigDecimal(Double.toString(a)).multiply(new BigDecimal(Double.toString(b))).doubleValue();
    }
}
