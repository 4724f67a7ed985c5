package com.bytedance.giantoslib.common.utils.utils

/**
 * Reads a system property through the hidden android.os.SystemProperties; the default when the
 * property is empty or cannot be read.
 */
object SystemPropertyUtils {

    fun getProperty(key: String, defaultValue: String): String {
        return try {
            val clazz = Class.forName("android.os.SystemProperties")
            val value = clazz.getMethod("get", String::class.java, String::class.java)
                .invoke(null, key, defaultValue) as String?
            if (value.isNullOrEmpty()) defaultValue else value
        } catch (e: Exception) {
            defaultValue
        }
    }
}
