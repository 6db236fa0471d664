/*
 * Reads the display density and the platform's status_bar_height dimension from the context's
 * resources.
 */
package com.ralrilin.kodakmomentslib.util;

import android.content.Context;

/**
 * Conversions between dp and pixels, and system bar sizes.
 */
public class DimensionUtil {
    public static int dip2px(Context context, float dp) {
        // Adding 0.5 rounds to nearest: 11 dp at density 1.5 is 16.5, giving 17.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
