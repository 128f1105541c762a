/*
 * Null-tolerant string helpers plus a mapping from order car-type codes to display labels.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

/**
 * 字符串工具
 */
public class StringUtils {

    public static boolean isBlank(String str) {
        // Whitespace-only counts as blank.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotBlank(String str) {
        return !isBlank(str);
    }

    public static String trimToEmpty(String str) {
        return str == null ? "" : str.trim();
    }

    /**
     * 车辆类型的显示文字，未知或为空时返回 ""
     */
    public static String getOrderType(String orderCarType) {
        // Matching is case-sensitive: "Daijia" gives "".
        if ("daijia".equals(orderCarType)) {
            return "(代驾)";
        } else if ("zhuanche".equals(orderCarType)) {
            return "(专车)";
        } else if ("huoyun".equals(orderCarType)) {
            return "(货运)";
        }
        return "";
    }
}
