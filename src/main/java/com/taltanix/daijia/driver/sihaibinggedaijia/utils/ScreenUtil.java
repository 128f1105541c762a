/*
 * Converts dp to pixels with the display density, adding 0.5 before truncating to round: 1 dp at
 * density 1.5 gives 2.
 */
package com.taltanix.daijia.driver.sihaibinggedaijia.utils;

import android.content.Context;

/**
 * 屏幕尺寸换算
 */
public class ScreenUtil {

    public static int dip2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
