/*
 * Formats with Locale.US so the decimal separator is a dot whatever the device locale.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import java.util.Locale;

/**
 * 数字格式化
 */
public class NumberUtils {

    /**
     * 一位小数（公里）
     */
    public static String formatToOne(double value) {
        return String.format(Locale.US, "%.1f", value);
    }

    /**
     * 两位小数（金额）
     */
    public static String format(double value) {
        return String.format(Locale.US, "%.2f", value);
    }

    /**
     * 四舍五入取整
     */
    public static long toLong(double value) {
        // Halves round up: 2.5 gives 3 and -2.5 gives -2.
        return Math.round(value);
    }
}
