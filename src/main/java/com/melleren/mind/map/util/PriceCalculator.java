/*
 * Divides price by days at the given scale with half-up rounding, e.g. 30 over 365 at scale 2
 * gives 0.08; zero days throws ArithmeticException.
 */
package com.melleren.mind.map.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 会员每天的价格
 */
public class PriceCalculator {
    public static String calculate(double price, int days, int scale) {
        return BigDecimal.valueOf(price)
                .divide(BigDecimal.valueOf(days), scale, RoundingMode.HALF_UP)
                .toPlainString();
    }
}
