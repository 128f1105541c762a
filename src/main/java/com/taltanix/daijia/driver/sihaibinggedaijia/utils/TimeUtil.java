/*
 * Formats and parses times in the Chinese locale and the default time zone, with a new
 * SimpleDateFormat on each call so no formatter is shared between threads.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtil {

    public static String getTime(String pattern, long millis) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * 解析失败时返回 0
     */
    public static long parseTime(String pattern, String text) {
        try {
            // Only ParseException is caught; any other exception reaches the caller.
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }
}
