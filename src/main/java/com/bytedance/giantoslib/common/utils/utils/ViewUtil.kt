/*
 * Converts dp to pixels: 10 dp at density 2.75 is 27.5, and adding 0.5 then truncating gives 28.
 */
package com.bytedance.giantoslib.common.utils.utils

import android.content.Context

object ViewUtil {

    /** Rounded to the nearest pixel. */
    fun dp2px(context: Context, dp: Float): Int {
        return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
    }
}
