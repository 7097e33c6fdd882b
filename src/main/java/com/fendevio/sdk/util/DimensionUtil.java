/*
 * Screen size in pixels, plus dp-to-pixel conversion using the context's display metrics.
 */
package com.fendevio.sdk.util;

import android.content.Context;

public class DimensionUtil {
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5, which truncates to 28 rather than 27.
        return (int) (dpValue * scale + 0.5f);
    }
}
