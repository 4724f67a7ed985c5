/*
 * Posts runnables to one shared background thread, the looper of HExecutors' HandlerThread, which
 * is started before its looper is read.
 */
package com.bytedance.giantoslib.common.utils.thread

import android.os.Handler

/**
 * 默认的后台handler;方便使用
 */
object AsyncHandler {
    var sHandler: Handler? = null

    init {
        sHandler = Handler(HExecutors.ht().looper)
    }

    fun post(r: Runnable) {
        sHandler?.apply {
            post(r)
        }
    }

    fun postDelayed(r: Runnable?, delayMillis: Long) {
        sHandler?.apply {
            // A null runnable throws NullPointerException here.
            postDelayed(r!!, delayMillis)
        }
    }

}
