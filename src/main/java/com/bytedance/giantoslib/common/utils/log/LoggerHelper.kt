/*
 * Wraps HLogger under a fixed tag for subclasses, which decide through enableDebug whether verbose
 * and debug messages are emitted, while info, warn and error always go through. Each level hands
 * HLogger a lambda, so buildContent runs only when HLogger invokes it.
 */
package com.bytedance.giantoslib.common.utils.log

/**
 * 描述 ：对HLogger的封装
 */
abstract class LoggerHelper(val tag: String) {
    fun v(message: String, vararg details: String) {
        // enableDebug is asked on every call, so a subclass can change its answer at runtime.
        if (enableDebug()) {
            HLogger.tag(tag).v({ buildContent(message, *details) })
        }
    }

    fun d(message: String, vararg details: String) {
        if (enableDebug()) {
            HLogger.tag(tag).d({ buildContent(message, *details) })
        }
    }

    fun i(message: String, vararg details: String) {
        HLogger.tag(tag).i({ buildContent(message, *details) })
    }

    fun w(message: String, vararg details: String) {
        HLogger.tag(tag).w({ buildContent(message, *details) })
    }

    fun e(message: String, vararg details: String) {
        HLogger.tag(tag).e({ buildContent(message, *details) })
    }
    /**
     * 是否校验Debug
     */
    abstract fun enableDebug(): Boolean
    /**
     * 创建日志内容
     * message + " - " + details[].
     */
    private fun buildContent(message: String, vararg details: String?): String {
        // The message comes first, then each detail after " - ": message "load" with details "a"
        // and "b" gives "load - a - b". Null details are skipped.
        val sb = StringBuilder(message)
        details.forEach { det ->
            det?.let {
                sb.append(" - $it")
            }
        }
        return sb.toString()
    }
}
