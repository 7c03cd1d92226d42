/*
 * Converts dp to pixels by the display density, rounded: 100 dp at density 2.75 gives 275 px.
 */
package com.sboran.game.common.util;

import android.content.Context;

/**
 * dp 转像素
 */
public class UtilDPI {

    public static int getInt(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
