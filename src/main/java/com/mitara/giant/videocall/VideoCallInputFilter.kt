/*
 * Provides three InputFilters for video-call name fields. inputFilter caps the combined length at
 * 7 characters when either text contains Chinese and at 10 otherwise. typeInputFilter accepts only
 * Chinese characters, ASCII letters and digits. numberInputFilter caps a weighted length in which
 * each Chinese character counts as three.
 */
package com.mitara.giant.videocall

import android.text.InputFilter
import android.text.Spanned

import com.bytedance.common.utility.StringUtils
import com.bytedance.giantoslib.common.utils.utils.StringUtil

import java.io.UnsupportedEncodingException
import java.util.regex.Pattern

object VideoCallInputFilter {
    private const val MAX_LENGTH = 10
    private const val MIN_LENGTH = 7
    private const val LIMIT_LENGTH = 24

    /**
     * Length checks add the whole existing text to the new text and ignore the range being
     * replaced. Example: dest "abcdefgh" plus source "xyz" is 11 > 10, so only "ab" is kept; a
     * two-char emoji source is rejected entirely rather than split.
     */
    val inputFilter = InputFilter { source, _, _, dest, dstart, dend ->
        try {
            val destString = dest.toString()
            val sourceString = source.toString()
            if (StringUtil.hasChinese(destString) || StringUtil.hasChinese(sourceString)) {
                // 包含中文，限制7个字符
                if (dest.length + source.length > MIN_LENGTH) {
                    if (MIN_LENGTH - destString.length > 0 &&
                        !(2 == source.length && StringUtil.containsEmoji(sourceString))) {
                        return@InputFilter sourceString.substring(0, MIN_LENGTH - destString.length)
                    }
                    return@InputFilter ""
                }
            } else {
                // 纯字母或数字，限制10个字符
                if (destString.length + sourceString.length > MAX_LENGTH) {
                    if (MAX_LENGTH - destString.length > 0 &&
                        !(2 == source.length && StringUtil.containsEmoji(sourceString))) {
                        return@InputFilter sourceString.substring(0, MAX_LENGTH - destString.length)
                    }
                    return@InputFilter ""
                }
            }
            if (source.isEmpty() && dend - dstart >= 1) {
                dest.subSequence(dstart, dend - 1)
            }
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            return@InputFilter ""
        }
        // Returning source accepts the input unchanged.
        source
    }
    //2.输入类型限制，只支持汉字、字母、数字
    val typeInputFilter = InputFilter { source, _, _, _, _, _ ->
        val pattern = Pattern.compile("^[0-9a-zA-Z\\u4e00-\\u9fff]+$")
        // The whole inserted chunk must match, so one disallowed character rejects the entire
        // paste; deletions still pass because an empty source already means an empty replacement.
        val matcher = pattern.matcher(source)
        when {
            matcher.matches() -> source
            else -> ""
        }
    }

    val numberInputFilter =
        InputFilter { source, _, _, dest, dstart, dend ->
            // The range being replaced is not counted, only the text that stays.
            val formattedString = dest.toString().removeRange(dstart, dend)
            // Example: dest "ab" and source "中" weigh 2 and 3, for a total of 5; eight Chinese
            // characters reach the 24 limit exactly and are still accepted.
            val destLength = formattedString.length + getChineseCount(formattedString) * 2
            val sourceLength = source.toString().length + getChineseCount(source.toString()) * 2
            // Existing text is measured together with the new text at every insert position.
            val length = when (dstart) {
                0 -> destLength + sourceLength
                else -> destLength + sourceLength
            }
            when {
                length > LIMIT_LENGTH -> ""
                else -> source
            }
        }

    /**
     * Counts the characters for which StringUtils.isChinese is true.
     */
    private fun getChineseCount(str: String): Int {
        var count = 0
        val strArray = str.toCharArray()
        strArray.forEach { c -> if (StringUtils.isChinese(c)) count++ }
        return count
    }
}
