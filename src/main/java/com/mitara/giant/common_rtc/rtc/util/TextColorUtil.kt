package com.mitara.giant.common_rtc.rtc.util

import android.content.res.ColorStateList
import android.graphics.Color

object TextColorUtil {
    /** The pressed colour while pressed, the normal colour otherwise; both "#rrggbb". */
    @JvmStatic
    fun createColorStateList(normal: String, pressed: String): ColorStateList {
        return ColorStateList(arrayOf(intArrayOf(android.R.attr.state_pressed), intArrayOf()),
                intArrayOf(Color.parseColor(pressed), Color.parseColor(normal)))
    }
}
