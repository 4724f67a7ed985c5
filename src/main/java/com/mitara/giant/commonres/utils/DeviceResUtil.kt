package com.mitara.giant.commonres.utils

import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.bytedance.giantoslib.common.base.NCAppContext
import com.mitara.giant.commonres.R

/**
 * The name and icon shown for a TV that has no name of its own.
 */
object DeviceResUtil {
    @JvmStatic
    fun getDeviceName(): String = NCAppContext.getApplication().getString(R.string.commonres_default_device_name)

    @JvmStatic
    fun getDeviceIcon(): Drawable? = ContextCompat.getDrawable(NCAppContext.getApplication(), R.drawable.commonres_device_icon)
}
