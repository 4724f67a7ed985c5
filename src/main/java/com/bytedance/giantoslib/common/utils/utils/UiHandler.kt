/*
 * Routes work to the main thread through one lazily created Handler on the main looper. Because
 * every call shares that Handler, remove can cancel a Runnable queued by post or postDelay when
 * given the same instance.
 */
package com.bytedance.giantoslib.common.utils.utils

import android.os.Handler
import android.os.Looper

object UiHandler {

    private val handler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun post(block: () -> Unit): Boolean {
        return getUiHandler().post(block)
    }

    fun post(runnable: Runnable): Boolean {
        return getUiHandler().post(runnable)
    }

    /**
     * Runs inline on the main thread and returns Unit; on any other thread it returns the Boolean
     * from post.
     */
    fun postOrRunImmediate(runnable: Runnable): Any {
        return if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            post(runnable)
        }
    }

    fun postDelay(delayMillis: Long, block: () -> Unit): Boolean {
        return getUiHandler().postDelayed(block, delayMillis)
    }

    fun postDelay(delayMillis: Long, runnable: Runnable): Boolean {
        return getUiHandler().postDelayed(runnable, delayMillis)
    }

    fun remove(runnable: Runnable) {
        getUiHandler().removeCallbacks(runnable)
    }

    private fun getUiHandler(): Handler {
        return handler
    }
}
