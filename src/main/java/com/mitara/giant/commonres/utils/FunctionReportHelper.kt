package com.mitara.giant.commonres.utils

import timber.log.Timber

/**
 * Reports entering and leaving a function of the app (account, kids mode, remote assist ...).
 * The exit report carries how long the function was open, from the start time the caller kept.
 */
class FunctionReportHelper private constructor() {

    fun reportFunctionEnterEvent(function: String) {
        Timber.tag(TAG).i("%s function=%s", EVENT_ENTER, function)
    }

    fun reportFunctionExitEvent(function: String, startTime: Long) {
        val duration = if (startTime > 0) System.currentTimeMillis() - startTime else 0L
        Timber.tag(TAG).i("%s function=%s duration=%d", EVENT_EXIT, function, duration)
    }

    companion object {
        private const val TAG = "FunctionReport"
        private const val EVENT_ENTER = "function_enter"
        private const val EVENT_EXIT = "function_exit"
        const val VALUE_CHILD_MODE = "child_mode"
        const val VALUE_LOCAL_APP = "local_app"
        const val VALUE_REMOTE_ASSIST = "remote_assist"

        private val INSTANCE = FunctionReportHelper()

        fun get(): FunctionReportHelper = INSTANCE
    }
}
