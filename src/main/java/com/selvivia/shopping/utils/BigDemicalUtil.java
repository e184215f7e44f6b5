/*
 * Each method converts both doubles with BigDecimal.valueOf, which uses their canonical decimal
 * string. It then does the operation exactly and rounds half-up to scale places. For example,
 * add(0.1, 0.2, 2) gives 0.3 rather than 0.30000000000000004.
 */
package com.selvivia.shopping.utils;

import java.math.BigDecimal;

/**
 * 金额的精确加减乘，结果保留scale位小数
 */
public class BigDemicalUtil {

    public static double add(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).add(BigDecimal.valueOf(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double sub(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).subtract(BigDecimal.valueOf(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    public static double mul(double v1, double v2, int scale) {
        return BigDecimal.valueOf(v1).multiply(BigDecimal.valueOf(v2)).setScale(scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
