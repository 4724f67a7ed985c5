package com.bytedance.giantoslib.common.utils.utils

object StringUtil {

    /** True when any code point lies outside the Basic Multilingual Plane or in the symbol blocks emoji use. */
    @JvmStatic
    fun containsEmoji(source: String): Boolean {
        return source.codePoints().anyMatch { isEmoji(it) }
    }

    /** True when any character is a CJK unified ideograph. */
    @JvmStatic
    fun hasChinese(source: String): Boolean {
        return source.any { Character.UnicodeScript.of(it.code) == Character.UnicodeScript.HAN }
    }

    private fun isEmoji(codePoint: Int): Boolean {
        return codePoint >= 0x1F000 ||
            codePoint in 0x2600..0x27BF ||
            codePoint in 0x2B00..0x2BFF ||
            codePoint == 0xFE0F || codePoint == 0x200D
    }
}
